/*
 * Handles two outcomes: a rewarded-ad result for a TipGiftDialog and a successful team choice for
 * a ChooseTeamDialog. owner must be the dialog type that matches the method being called, or the
 * cast throws ClassCastException.
 */
package com.app.brain.num.match.dialog

import android.view.KeyEvent
import analytics.Analytics
import com.app.ad.info.AdInfo
import com.app.brain.num.match.ChooseTeamListener
import com.app.brain.num.match.CountryRankActivity
import com.app.brain.num.match.api.response.BaseResponse
import com.app.brain.num.match.utils.AppConfigHelper
import ad.listener.AdResultListener
import responses.ResponseCallback
import util.pairToMap

class RewardCallback constructor(val owner: KeyEvent.Callback) : ResponseCallback<BaseResponse<*>>, AdResultListener<AdInfo> {

    override fun onResult(adInfo: AdInfo, rewarded: Boolean) {
        val dlg: TipGiftDialog = owner as TipGiftDialog
        if (rewarded) {
            Analytics.logEvent(
                "nm_tools_gift",
                pairToMap(Pair("data", "dialog_rewarded"))
            )

            // 更新提示次数：当前值 + 4
            val previousCount = AppConfigHelper.getToolTipNum()
            // For example, a stored count of 2 becomes 6.
            val newCount = previousCount + 4
            AppConfigHelper.getPrefs().saveIntAsync(newCount, "game_tools_tip_num")

            // Only a rewarded result notifies and closes the dialog; a declined ad just logs and
            // leaves it open.
            dlg.onResult(true)
            dlg.dismiss()
        } else {
            // 未获得奖励
            Analytics.logEvent(
                "nm_tools_gift",
                pairToMap(Pair("data", "dialog_not_rewarded"))
            )
        }
    }

    override fun onSuccess(response: BaseResponse<*>?) {
        // owner must be a ChooseTeamDialog here. The host activity is told about the chosen team
        // only when the dialog has a listener set.
        val dialog = owner as ChooseTeamDialog

        // 如果设置了回调，通知宿主
        dialog.listener?.let { l ->
            CountryRankActivity.onTeamChosen((l as ChooseTeamListener).activity)
        }

        // The dialog update is posted to the dialog's handler rather than run inline in this
        // response callback.
        dialog.baseHandler.post(DialogActionTask(dialog, 2))
    }
}
