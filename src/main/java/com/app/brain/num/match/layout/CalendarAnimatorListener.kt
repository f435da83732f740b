/*
 * On animation end it hides the calendar layout and stops the trophy animation, so that animation
 * stops once the layout is hidden. Android also calls onAnimationEnd after a cancel, so the layout
 * is hidden in that case too.
 */
package com.app.brain.num.match.layout

import android.animation.Animator
import android.view.View
import animation.AnimatorEvents

class CalendarAnimatorListener(
    private val layout: CalendarLayout
): AnimatorEvents {

    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationEnd(animator: Animator) {
        layout.visibility = View.GONE
        layout.viewBinding.ivCalendarTop.animator.cancel()
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationStart(animator: Animator) {
    }
}
