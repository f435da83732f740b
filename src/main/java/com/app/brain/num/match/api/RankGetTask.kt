/*
 * Fetches the given URL inline in the running thread and logs the reply. It parses the reply as a
 * RankingTeamRankResponse and hands it to the callback only when the body is non-empty, parsing
 * succeeds and result equals 1. An empty reply, a parse exception or any other result ends with no
 * callback.
 */
package com.app.brain.num.match.api

import com.app.brain.num.match.api.response.BaseResponse
import com.app.brain.num.match.utils.HttpClientUtils
import com.app.core.tools.GsonProvider
import responses.ResponseCallback
import util.logInfo

class RankGetTask(private val url: String, private val callback: ResponseCallback<BaseResponse<*>>) : Runnable {
    override fun run() {
        val json = HttpClientUtils.get(url)
        logInfo("【doGet】:http://api.example:8010/AppService/api/ranking/team/rank\n$json")
        if (json.isNullOrEmpty()) return
        try {
            val response: BaseResponse<*>? = GsonProvider.getGson().fromJson<BaseResponse<*>>(json, RankGetFromJsonType().type)
            if (response != null && response.result == 1)
                callback.onSuccess(response)
        } catch (e: Exception) {

        }
    }
}
