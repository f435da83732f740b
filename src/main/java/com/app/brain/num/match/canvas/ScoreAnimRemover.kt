/*
 * Removes one AnimInfo entry from the ScoreAnimView's animations list when its animator ends, so
 * finished score effects drop out. Start, cancel and repeat events do nothing.
 */
package com.app.brain.num.match.canvas

import android.animation.Animator
import animation.AnimatorEvents

class ScoreAnimRemover(private val view: ScoreAnimView, private val entry: ScoreAnimView.AnimInfo) : AnimatorEvents {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        view.animations.remove(entry)
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
