/*
 * When a team row is tapped, sends a request that pairs this user's uuid with the clicked team's
 * code, with RewardCallback reporting the result to the dialog.
 */
package com.app.brain.num.match.dialog

import android.view.View
import com.app.brain.num.match.api.ChooseTeamPostTask
import com.app.core.tools.SdkExecutors
import env.AppEnv

class TeamChooseClickListener constructor(
    val holder: ChooseTeamDialog.InfoAdapter.ViewHolder,
    val adapter: ChooseTeamDialog.InfoAdapter,
    val dialog: ChooseTeamDialog
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Reads the team code at click time through the holder's current adapter position, so it
        // matches the row as it is now placed.
        val position = holder.adapterPosition
        if (position < 0) return
        val code: String = adapter.items[position].code

        // 构造 ResponseCallback（异步请求回调）
        val responseCallback = RewardCallback(dialog)

        // 构建请求参数
        val params = LinkedHashMap<String, String>().apply {
            put("userCode", AppEnv.getAppInfo().uuid)
            put("teamCode", code)
        }

        // 发起请求
        SdkExecutors.runParallel(ChooseTeamPostTask(params, responseCallback))
    }
}
