/*
 * Moves a TrophyImageView item horizontally by setting its centerX to the animated value and
 * scheduling a redraw on the next frame.
 */
package com.app.brain.num.match.ui

import android.animation.ValueAnimator
import androidx.core.view.ViewCompat

class TrophyAnimUpdateListener(private val item: TrophyImageView.TrophyItem, private val view: TrophyImageView, private val tag: Int): ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Both branches do the same thing, so tag does not change the behaviour.
        when (tag) {
            0 -> {
                item.centerX = animation.animatedValue as Float
                ViewCompat.postInvalidateOnAnimation(view)
            }
            else -> {
                item.centerX = animation.animatedValue as Float
                ViewCompat.postInvalidateOnAnimation(view)
            }
        }
    }
}
