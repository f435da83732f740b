/*
 * Callback that hides the animation view, cancels the dialog's scale animator, and fades the
 * content view in from fully transparent to opaque.
 */
package com.app.brain.num.match.dialog

import android.view.View

class CalendarTrophyInitAction(private val dialog: CalendarTrophyDialog): () -> Unit {
    override fun invoke() {
        dialog.binding.animView.visibility = View.GONE
        dialog.scaleAnimator.cancel()

        dialog.binding.contentView.alpha = 0F
        dialog.binding.contentView.visibility = View.VISIBLE
        dialog.binding.contentView.animate().apply {
            alpha(1F)
        }
    }
}
