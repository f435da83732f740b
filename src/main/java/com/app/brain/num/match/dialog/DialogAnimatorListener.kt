/*
 * Applies each frame of a ValueAnimator to a view chosen by kind. Kind 0 writes the frame value as
 * text. Kinds 1 to 3 scale a dialog's scaleView evenly on both axes, and other kinds scale the
 * target itself. The target must be of the type its kind casts to, or the cast throws.
 */
package com.app.brain.num.match.dialog

import android.animation.ValueAnimator
import android.view.View

internal class DialogAnimatorListener(
    val target: View,
    val kind: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                (target as AdHeraldDialog).binding.tvTime.setText(animation.animatedValue.toString())
            }
            1 -> {
                (target as CalendarCompleteDialog).binding.ivGift.scaleX = animation.animatedValue as Float
                // The cast on the previous line smart-casts target, so binding resolves without a
                // second cast. Every kind except 0 needs a Float animatedValue, such as an
                // animator built with ofFloat(0f, 1f).
                target.binding.ivGift.scaleY = animation.animatedValue as Float
            }

            2 -> {
                (target as CalendarTrophyDialog).binding.ivGift.scaleX = animation.animatedValue as Float
                target.binding.ivGift.scaleY = animation.animatedValue as Float
            }
            
            3 -> {
                (target as CompleteDialog2).binding.ivGift.scaleX = animation.animatedValue as Float
                target.binding.ivGift.scaleY = animation.animatedValue as Float
            }
            else -> {
                target.scaleX = animation.animatedValue as Float
                target.scaleY = animation.animatedValue as Float
            }
        }
    }
}
