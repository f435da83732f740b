/*
 * Maps each animator frame onto a view, chosen by type. Type 0 writes the animated integer into a
 * CompleteDialog2 progress title. Type 1 and any other value drive the progress of one of two
 * SwitchView classes. flag picks the target-score title in type 0 and reverses the switch
 * direction in the others.
 */
package com.app.brain.num.match.dialog

import android.animation.ValueAnimator
import android.view.View
import androidx.core.view.ViewCompat
import com.app.brain.num.match.ui.SwitchView
import com.dravorio.island.together.mi.R

class AnimationUpdateListener(
    val view: View,
    val type: Int,
    val flag: Boolean,
) : ValueAnimator.AnimatorUpdateListener {

    /**
     * Shortcut for type 0, with the dialog passed as the view.
     */
    constructor(flag: Boolean, dialog: CompleteDialog2) : this(dialog, 0, flag)

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (type) {
            0 -> {
                val dialog = view as CompleteDialog2
                val binding = dialog.binding
                if (flag) {
                    // 目标分数标题
                    val res = dialog.context.resources
                    // The animator must produce Int values, for example from ValueAnimator.ofInt;
                    // a float animator throws ClassCastException here.
                    val value = animation.animatedValue as Int
                    binding.tvProgress.text =
                        res.getString(R.string.nm_dialog_index_title_target_score, value)
                } else {
                    // 普通标题
                    val res = dialog.context.resources
                    val value = animation.animatedValue as Int
                    binding.tvProgress.text =
                        res.getString(R.string.nm_dialog_index_title, value)
                }
            }
            1 -> {
                val switchView = view as SwitchView
                switchView.progress =
                    if (flag) 1.0f - animation.animatedFraction else animation.animatedFraction
                // Schedules a redraw on the next animation frame so the new progress appears on
                // screen.
                ViewCompat.postInvalidateOnAnimation(switchView)
            }
            else -> {
                val switchView = view as com.dravorio.island.together.ui.SwitchView
                switchView.progress =
                    if (flag) 1.0f - animation.animatedFraction else animation.animatedFraction
                ViewCompat.postInvalidateOnAnimation(switchView)
            }
        }
    }
}
