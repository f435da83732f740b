/*
 * Adapts a no-argument lambda to animator events so that it runs once the animation ends.
 */
package com.app.brain.num.match.dialog

import android.animation.Animator
import animation.AnimatorEvents

class AnimatorEndCallback constructor(val callback: () -> Unit) : AnimatorEvents {

    override fun onAnimationCancel(animation: Animator) {
    }

    /**
     * Android also calls onAnimationEnd after onAnimationCancel, so callback runs when the
     * animation is cancelled too.
     */
    override fun onAnimationEnd(animation: Animator) {
        callback()
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
