/*
 * Runs when the gift dialog opened from a month trophy closes: the trophy's gift is used up.
 */
package com.app.brain.num.match.dialog

import android.view.View

class CalendarTrophyGiftCallback(private val dialog: CalendarTrophyDialog) : () -> Unit {
    override fun invoke() {
        dialog.binding.ivGift.visibility = View.GONE
        dialog.scaleAnimator.cancel()
    }
}
