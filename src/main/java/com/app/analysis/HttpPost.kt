/*
 * Posts a JSON body to the analytics server in the background and hands the reply to onResult.
 */
package com.app.analysis

import com.app.common.utils.HttpUtil
import com.app.core.tools.SdkExecutors

fun httpPostAsync(url: String, body: String, onResult: ((String) -> Unit)? = null) {
    SdkExecutors.runParallel {
        HttpUtil.request(url, body, "application/json")?.let { onResult?.invoke(it) }
    }
}
