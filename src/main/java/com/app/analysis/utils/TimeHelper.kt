/*
 * Server time for analytics: the first call reads the analytics server's clock and keeps its
 * offset from the device clock; every call hands the device time corrected by that offset.
 */
package com.app.analysis.utils

import com.app.analysis.GlobalResponse
import com.app.common.utils.HttpUtils
import com.app.core.tools.GsonProvider
import com.app.core.tools.SdkExecutors

object TimeHelper {
    private const val TIME_URL = "http://appvendor.example:8010/AppAnalysis/api/sdk/time"

    @Volatile
    private var offset: Long? = null

    fun getTime(callback: (Long) -> Unit) {
        offset?.let {
            callback(System.currentTimeMillis() + it)
            return
        }
        SdkExecutors.runParallel {
            val reply = HttpUtils.get(TIME_URL)
            val time = runCatching {
                GsonProvider.getGson().fromJson(reply, GlobalResponse::class.java)?.takeIf { it.isSuccess() }?.data as? Number
            }.getOrNull()
            if (time != null) offset = time.toLong() - System.currentTimeMillis()
            callback(System.currentTimeMillis() + (offset ?: 0L))
        }
    }
}
