/*
 * Gson body for the start request. localTime starts at the device clock, and TimeHelper's callback
 * replaces it.
 */
package com.app.analysis.request

import androidx.annotation.Keep

import com.app.analysis.utils.TimeHelper

/*
* 启动请求
*/
@Keep
class EventStartRequest { // 实体
    var version: String = ""
    var channel: String = ""
    var appKey: String = ""
    var uuid: String = ""
    var localTime: Long = System.currentTimeMillis()
    var oaid: String? = null

    init {
        TimeHelper.getTime {
            localTime = it
        }
    }
}
