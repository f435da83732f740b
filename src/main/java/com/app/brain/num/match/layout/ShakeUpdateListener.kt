/*
 * Applies each frame of a ValueAnimator to a view. Modes 0 and 1 cast the animated value to Float,
 * so the animator must produce floats or the cast throws.
 */
package com.app.brain.num.match.layout

import android.animation.ValueAnimator
import android.view.View

// mode 0 scales the view, mode 1 moves it horizontally
class ShakeUpdateListener(val view: View, val mode: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                val scale = animation.animatedValue as Float
                view.scaleX = scale
                view.scaleY = scale
            }

            1 -> {
                // The animated value is used directly as a pixel offset from the view's layout
                // position.
                view.translationX = animation.animatedValue as Float
            }

        }
    }
}
