/*
 * Drives the rating bar and the hand image from an animated float value.
 */
package com.app.common

import android.animation.ValueAnimator

class RateProgressAnimatorListener(
    private val owner: RateDialog
) : android.animation.ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val animatedValue = valueAnimator.getAnimatedValue() as Float
        // The value is truncated for the progress, so 2.7 sets progress 2.
        owner.ratingBar.setProgress(animatedValue.toInt())
        // The hand moves by (value - 1) / 5 of the bar width. For example, value 3 on a 500 px bar
        // gives 200 px, and value 1 gives 0.
        owner.ivHand.setTranslationX((animatedValue - 1) / 5.0f * owner.ratingBar.getWidth())
    }
}
