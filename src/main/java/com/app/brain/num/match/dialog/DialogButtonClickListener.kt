/*
 * Handles dialog button clicks by kind. 0 moves a CalendarTipDialog from its first tip to the
 * second, or at any other tipState turns the calendar tip off in preferences and closes the
 * dialog. 1 closes a CalendarTrophyDialog, and other kinds report a failed result to a
 * TipGiftDialog before closing it.
 */
package com.app.brain.num.match.dialog

import android.view.View
import com.app.brain.num.match.utils.AppConfigHelper

/**
 * 按钮点击回调. <br/>
 *
 */
class DialogButtonClickListener(val dialog: AppDialog, val kind: Int) : View.OnClickListener {
	override fun onClick(view: View) = when (kind) {
		0 -> with(dialog as CalendarTipDialog) {
			if (tipState == 1) {
				showSecondTip()
			} else {
				AppConfigHelper.getPrefs().saveBooleanAsync("can_show_calendar_tip", false)
				dismiss()
			}
		}

		1 -> (dialog as CalendarTrophyDialog).dismiss()
		else -> with(dialog as TipGiftDialog) {
			onResult(false)
			dismiss()
		}
	}
}
