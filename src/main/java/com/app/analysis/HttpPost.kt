/*
 * Posts a JSON body to the analytics server in the background and hands the reply to onResult
 * (an empty one when the request fails).
 */
package com.app.analysis

import com.app.common.utils.HttpUtil
import com.app.core.tools.SdkExecutors

fun httpPostAsync(url: String, body: String, onResult: ((String) -> Unit)? = null) {
    SdkExecutors.runParallel {
        val reply = HttpUtil.request(url, body, "application/json")
        onResult?.invoke(reply ?: "")
    }
}
