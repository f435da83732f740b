/*
 * Serves two unrelated callbacks, depending on what it is built with. As an ad listener it expects
 * a GameLayout and a GameArchiveInfo. As a response callback it expects two Lazy values. Each
 * result is only forwarded as a task posted to a main-looper handler, so the follow-up work runs
 * on the main thread.
 */
package com.app.brain.num.match.dialog

import app.manager.ActivityManager
import com.app.ad.info.AdInfo
import com.app.brain.num.match.api.response.BaseResponse
import com.app.brain.num.match.api.response.RankingTeamListResponse
import com.app.brain.num.match.canvas.DispatchTask
import com.app.brain.num.match.info.GameArchiveInfo
import com.app.brain.num.match.layout.GameLayout
import com.app.brain.num.match.layout.TipRewardRunnable
import ad.listener.AdResultListener
import responses.ResponseCallback

class GameLayoutCallback constructor(val target: Any, val gameInfo: Any) :
    ResponseCallback<BaseResponse<*>>, AdResultListener<AdInfo> {

    override fun onResult(adInfo: AdInfo, rewarded: Boolean) {
        // These casts throw ClassCastException if this instance was built with the Lazy pair for
        // the response role.
        val layout = target as GameLayout
        val config = gameInfo as GameArchiveInfo
        layout.mainHandler.post(TipRewardRunnable(rewarded, layout, config))
    }

    override fun onSuccess(response: BaseResponse<*>?) {
        val infoList = target as Lazy<*>
        val infoAdapter = gameInfo as Lazy<*>
        val teamList = response as RankingTeamListResponse
        // The team list and both Lazy holders are passed through unread.
        ActivityManager.mainHandler.post(DispatchTask(teamList, 1, infoList, infoAdapter))
    }
}
