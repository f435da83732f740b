/*
 * Fetches the given URL inline in the running thread, logs the reply and parses it as a
 * RankingTeamListResponse. The game-layout callback receives the response only when the body is
 * non-empty, parsing succeeds and result equals 1; any failure ends without a call.
 */
package com.app.brain.num.match.api

import com.app.brain.num.match.api.response.BaseResponse
import com.app.brain.num.match.dialog.GameLayoutCallback
import com.app.brain.num.match.utils.HttpClientUtils
import com.app.core.tools.GsonProvider
import responses.ResponseCallback
import util.logInfo

class TeamsGetTask(private val url: String, gameLayoutCallback: GameLayoutCallback) : Runnable {
    /**
     * Kept as a ResponseCallback, which compiles only because GameLayoutCallback is a subtype of
     * it.
     */
    private val callback: ResponseCallback<BaseResponse<*>> = gameLayoutCallback
    override fun run() {
        val json = HttpClientUtils.get(url)
        logInfo("【doGet】:http://api.example:8010/AppService/api/ranking/team/teams\n$json")
        if (json.isNullOrEmpty()) return
        try {
            val response: BaseResponse<*>? = GsonProvider.getGson().fromJson<BaseResponse<*>>(json, TeamsGetFromJsonType().type)
            if (response != null && response.result == 1)
                callback.onSuccess(response)
        } catch (e: Exception) {

        }
    }
}
