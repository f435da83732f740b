/*
 * Ties a gift dialog's result back to the CalendarCompleteDialog that opened it: any result hides
 * its gift icon and stops the pulse, and success also fades the reward text in from fully
 * transparent.
 */
package com.app.brain.num.match.dialog

import android.content.Context
import android.view.View

class GiftRewardDialog(context: Context, val calendarDialog: CalendarCompleteDialog) : TipGiftDialog(context) {

	override fun onResult(success: Boolean) {
		calendarDialog.binding.ivGift.visibility = View.GONE
		calendarDialog.pulseAnimator.cancel()
		if (success) {
			calendarDialog.binding.tvGiftReward.alpha = 0f
			calendarDialog.binding.tvGiftReward.visibility = View.VISIBLE
			calendarDialog.binding.tvGiftReward.animate().alpha(1f)
		}
	}
}
