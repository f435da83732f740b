/*
 * Posts the given parameters to the fixed submit endpoint inline in the running thread and logs
 * the reply. It parses the reply as a BaseResponse and calls the callback only when the body is
 * non-empty, parsing succeeds and result equals 1. An empty reply, an exception or another result
 * ends quietly.
 */
package com.app.brain.num.match.api

import com.app.brain.num.match.api.response.BaseResponse
import com.app.brain.num.match.utils.HttpClientUtils
import com.app.core.tools.GsonProvider
import responses.ResponseCallback
import util.logInfo

class SubmitPostTask(private val params: LinkedHashMap<*, *>, private val callback: ResponseCallback<BaseResponse<*>>) :
    Runnable {
    override fun run() {
        val url = "http://api.example:8010/AppService/api/ranking/team/submit"
        val json = HttpClientUtils.post(url, params as Map<String, String>)
        logInfo("【doPost】:${url}\n$json")
        if (json.isNullOrEmpty()) return
        try {
            val response: BaseResponse<*>? = GsonProvider.getGson().fromJson<BaseResponse<*>>(json, SubmitFromJsonType().type)
            if (response != null && response.result == 1)
                callback.onSuccess(response)
        } catch (e: Exception) {
        }
    }
}
