/*
 * Animator listener that, when the animation ends, shows the game page. It records "game" as the
 * current page and "calendar" as the next one; start, cancel and repeat do nothing.
 */
package com.app.brain.num.match

import android.animation.Animator
import animation.AnimatorEvents

class CalendarShowListener(private val activity: NumberMatchActivity) : AnimatorEvents {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        activity.viewBinding.gameInclude.show()
        activity.currentPage = "game"
        activity.nextPage = "calendar"
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}

}
