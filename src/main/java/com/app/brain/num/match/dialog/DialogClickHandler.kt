/*
 * Routes clicks from several dialogs through one OnClickListener. kind selects the action, and
 * first and second are cast to the types that action needs, so a kind paired with values of other
 * types fails with ClassCastException on click. Most kinds open a follow-up dialog whose result
 * goes back through a callback that wraps the dialog passed in second.
 */
package com.app.brain.num.match.dialog

import android.content.Context
import android.content.Intent
import android.view.View
import com.app.ad.AppAd
import analytics.Analytics
import util.pairToMap

/**
 * 点击处理器. <br/>
 *
 */
class DialogClickHandler<T, R>(val first: T, val second: R, val kind: Int) : View.OnClickListener {
	override fun onClick(view: View) {
		when (kind) {
			0 -> GiftRewardDialog(first as Context, second as CalendarCompleteDialog).show()
			1 -> {
				val context = first as Context
				val trophyDialog = second as CalendarTrophyDialog
				val giftDialog = TipGiftDialog(context)
				giftDialog.setOnDialogListener(DismissListener(CalendarTrophyGiftCallback(trophyDialog)))
				giftDialog.show()
			}
			2 -> GiftRewardDialog2(first as Context, second as CompleteDialog2).show()
			3 -> {
				val context = first as Context
				val rankingDialog = second as RankingDialog
				val editDialog = RankingNameEditDialog(context)
				editDialog.setOnDialogListener(DismissListener(RankingNameEditCallback(rankingDialog)))
				editDialog.show()
			}
			4 -> {
				val context = first as Context
				val giftDialog = second as TipGiftDialog
				// The event is logged before the rewarded video is requested, so it counts taps on
				// the gift, not finished videos.
				Analytics.logEvent("nm_tools_gift", pairToMap("data" to "dialog_clicked"))
				AppAd.showVideo(context, "gift", RewardCallback(giftDialog))
			}
			5 -> {
				// The island's other-games row: its layout and the game's activity class.
				val layout = first as View
				layout.context.startActivity(Intent(layout.context, second as Class<*>))
			}
		}
	}
}
