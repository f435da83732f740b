/*
 * Posts the team-choice parameters to the ranking service and passes a successful reply to the
 * reward callback. The post is made inline in whatever thread runs the task, and the raw reply is
 * logged first. The callback fires only when the body is non-empty, parses as a BaseResponse and
 * has result equal to 1; every other outcome ends without a callback.
 */
package com.app.brain.num.match.api

import com.app.brain.num.match.api.response.BaseResponse
import com.app.brain.num.match.dialog.RewardCallback
import com.app.brain.num.match.utils.HttpClientUtils
import com.app.core.tools.GsonProvider
import responses.ResponseCallback
import util.logInfo

class ChooseTeamPostTask(private val params: LinkedHashMap<*, *>, rewardCallback: RewardCallback) :
    Runnable {
    /**
     * Stored as a ResponseCallback, which compiles only because RewardCallback is a subtype of it.
     */
    private val callback: ResponseCallback<BaseResponse<*>> = rewardCallback
    override fun run() {
        val url = "http://api.example:8010/AppService/api/ranking/team/choose/team"
        val json = HttpClientUtils.post(url, params as Map<String, String>)
        logInfo("【doPost】:${url}\n$json")
        if (json.isNullOrEmpty()) return
        try {
            val response: BaseResponse<*>? = GsonProvider.getGson().fromJson<BaseResponse<*>>(json, ChooseTeamFromJsonType().type)
            if (response != null && response.result == 1)
                callback.onSuccess(response)
        } catch (e: Exception) {
        }
    }
}
