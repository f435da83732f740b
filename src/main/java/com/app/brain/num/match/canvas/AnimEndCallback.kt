/*
 * Runs the callback when the animator ends, which Android also reports after a cancel. Other
 * events are ignored.
 */
package com.app.brain.num.match.canvas

import android.animation.Animator

class AnimEndCallback(val callback: () -> Unit) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        callback()
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
