/*
 * Writes each animated float into a CalendarMedalProgressView coordinate chosen by tag.
 */
package com.app.brain.num.match.ui

import android.animation.ValueAnimator
import androidx.core.view.ViewCompat

class CalendarMedalAnimListener(private val view: CalendarMedalProgressView, private val tag: Int): ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Only tag 0 requests a redraw; a Y value set by any other tag shows up the next time the
        // view is redrawn.
        when (tag) {
            0 -> {
                view.confirmPlayX = animation.animatedValue as Float
                ViewCompat.postInvalidateOnAnimation(view)
            }
            else -> view.confirmPlayY = animation.animatedValue as Float
        }
    }
}
