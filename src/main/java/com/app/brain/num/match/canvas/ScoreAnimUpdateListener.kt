/*
 * Drives one floating score label of a ScoreAnimView from its animator's frames.
 */
package com.app.brain.num.match.canvas

import android.animation.ValueAnimator

class ScoreAnimUpdateListener(
    private val view: ScoreAnimView,
    private val info: ScoreAnimView.AnimInfo,
    private val startY: Float
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        ScoreAnimView.updateAnimation(view, info, startY, animation)
    }
}
