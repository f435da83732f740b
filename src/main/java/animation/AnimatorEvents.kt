/*
 * Supplies empty default bodies for all four Animator.AnimatorListener callbacks, so implementers
 * override only the events they need.
 */
package animation

import android.animation.Animator

interface AnimatorEvents : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
