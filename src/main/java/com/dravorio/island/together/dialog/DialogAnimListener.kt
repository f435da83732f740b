/*
 * Feeds animator values into one of two dialogs chosen by type. Type 0 writes the value as text
 * into AdHeraldDialog2's tvTime, and any other type rotates SettingDialog's sync icon.
 */
package com.dravorio.island.together.dialog

import android.animation.ValueAnimator
import com.weltalia.page.dialog.PageDialog

class DialogAnimListener(
    val dialog: PageDialog,
    val type: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (type) {
            0 -> {
                dialog as AdHeraldDialog2
                dialog.binding.tvTime.text = animation.animatedValue.toString()
            }
            else -> {
                dialog as SettingDialog
                // The Float cast means non-zero types need a float animator; type 0 uses toString
                // and accepts any value.
                dialog.binding.icon.rotation = animation.animatedValue as Float
            }
        }
    }
}
