/*
 * Runs a callback once when a ViewPropertyAnimator finishes; start, cancel and repeat events are
 * ignored.
 */
package com.app.brain.num.match.utils

import android.animation.Animator
import android.view.ViewPropertyAnimator
import animation.AnimatorEvents

class ViewAnimatorEndListener(val animator: ViewPropertyAnimator, val callback: () -> Unit)
    : AnimatorEvents {
    override fun onAnimationStart(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
        // Detaching first stops this listener from firing on the animator's next run and leaves
        // the callback free to attach its own.
        animator.setListener(null)
        callback.invoke()
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }

}
