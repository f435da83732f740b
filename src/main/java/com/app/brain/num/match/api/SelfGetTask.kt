/*
 * Fetches the given URL inline in the running thread, logs the reply and parses it as a
 * RankingTeamSelfResponse. The SelfCallback is reached only when the body is non-empty, parsing
 * succeeds and result equals 1; otherwise the task ends silently.
 */
package com.app.brain.num.match.api

import com.app.brain.num.match.SelfCallback
import com.app.brain.num.match.api.response.BaseResponse
import com.app.brain.num.match.utils.HttpClientUtils
import com.app.core.tools.GsonProvider
import responses.ResponseCallback
import util.logInfo

class SelfGetTask(private val url: String, selfCallback: SelfCallback) : Runnable {
    /**
     * Kept as a ResponseCallback, which compiles only because SelfCallback is a subtype of it.
     */
    private val callback: ResponseCallback<BaseResponse<*>> = selfCallback
    override fun run() {
        val json = HttpClientUtils.get(url)
        logInfo("【doGet】:http://api.example:8010/AppService/api/ranking/team/self\n$json")
        if (json.isNullOrEmpty()) return
        try {
            val response: BaseResponse<*>? = GsonProvider.getGson().fromJson<BaseResponse<*>>(json, SelfGetFromJsonType().type)
            if (response != null && response.result == 1)
                callback.onSuccess(response)
        } catch (e: Exception) {

        }
    }
}
