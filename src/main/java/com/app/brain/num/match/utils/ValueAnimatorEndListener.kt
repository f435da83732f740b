/*
 * Runs a callback when a ValueAnimator ends; start, cancel and repeat events do nothing.
 */
package com.app.brain.num.match.utils

import android.animation.Animator
import android.animation.ValueAnimator
import animation.AnimatorEvents

class ValueAnimatorEndListener(val animator: ValueAnimator, val callback: () -> Unit) : AnimatorEvents {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // This clears every listener on the animator, not only this one, before the callback runs.
        animator.removeAllListeners()
        callback.invoke()
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }
}
