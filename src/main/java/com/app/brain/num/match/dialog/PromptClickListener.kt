/*
 * Dismisses the calendar-complete dialog, then notifies completeListener. Action 0 picks onAccept
 * or onDecline from owner.pending; any other action always accepts.
 */
package com.app.brain.num.match.dialog

import android.view.View

internal class PromptClickListener(
    val owner: CalendarCompleteDialog,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                owner.dismiss()
                // For example, action 0 with pending false calls onDecline.
                if (!owner.pending) {
                    owner.completeListener?.onDecline()
                } else {
                    owner.completeListener?.onAccept()
                }
            }

            else -> {
                owner.dismiss()
                owner.completeListener?.onAccept()
            }
        }
    }
}
