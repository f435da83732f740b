/*
 * Moves one NumPop floating score on each animation frame through ScoreAnimView.updateAnimation:
 * the entry rises from startY and fades with the animated alpha.
 */
package com.app.brain.num.match.canvas

import android.animation.ValueAnimator
import com.calrevex.pop.ScoreAnimView

class ScoreFloatListener(
    private val view: ScoreAnimView,
    private val entry: ScoreAnimView.ScoreEntry,
    private val startY: Float
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        ScoreAnimView.updateAnimation(view, entry, startY, animation)
    }
}
