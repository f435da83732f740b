/*
 * Dismisses the calendar-complete dialog, then notifies listener3. Action 0 picks onAccept or
 * onDecline from owner.pending; any other action always accepts.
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
                    owner.listener3?.onDecline()
                } else {
                    owner.listener3?.onAccept()
                }
            }

            else -> {
                owner.dismiss()
                owner.listener3?.onAccept()
            }
        }
    }
}
