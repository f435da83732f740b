/*
 * Runs the callback when the animator ends, which Android also reports after a cancel. Other
 * events are ignored.
 */
package com.app.brain.num.match.canvas

import android.animation.Animator

class AnimEndCallback(val callback: () -> Unit) : Animator.AnimatorListener {
    override fun onAnimationStart(p0: Animator) {
    }

    override fun onAnimationEnd(p0: Animator) {
        callback()
    }

    override fun onAnimationCancel(p0: Animator) {
    }

    override fun onAnimationRepeat(p0: Animator) {
    }
}
