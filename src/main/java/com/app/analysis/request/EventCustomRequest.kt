/*
 * Gson body for one batch of custom events sent with the app key and device IDs. Each Event starts
 * with the device clock time, and TimeHelper's callback replaces it.
 */
package com.app.analysis.request

import androidx.annotation.Keep

import com.app.analysis.utils.TimeHelper

/*
* 自定义事件
*/
@Keep
class EventCustomRequest {
    var oaid: String? = null
    var appKey: String = ""
    var uuid: String = ""
    var eventList: MutableList<Event> = mutableListOf()

    @Keep
    class Event {
        var name: String = ""
        var data: MutableMap<String, String> = mutableMapOf()
        var channel: String = ""
        var version: String = ""
        // Device time until the TimeHelper callback below overwrites it.
        var localTime: Long = System.currentTimeMillis()

        init {
            TimeHelper.getTime { localTime = it }
        }
    }
}
