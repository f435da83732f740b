/*
 * The app's analytics: each event is written to the log and kept in this process's event list
 * (events / logger), which the debug event checklist reads. platform names the analytics backend the
 * caller meant: "appAnalysis" events go on to AppAnalysis; no SDK of the others ("umeng", ...) ships
 * with this build.
 */
package analytics

import android.os.Bundle
import android.util.Log
import com.app.analysis.AppAnalysis
import com.app.event.info.AdEventInfo
import java.util.concurrent.CopyOnWriteArrayList

object Analytics {
    val logger = EventLogger()
    val events get() = logger.events

    @JvmStatic
    fun logEvent(platform: String, name: String, params: Map<String, Any?>) {
        Log.i("Analytics", "[$platform] $name $params")
        logger.addEvent(name, params)
        if (platform == "appAnalysis") AppAnalysis.trackEvent(name, params)
    }

    @JvmStatic
    fun logEvent(name: String, params: Map<String, Any?>) = logEvent("umeng", name, params)

    @JvmStatic
    fun logEvent(info: AdEventInfo) = logEvent("appAnalysis", info.eventName, toParams(info.toBundle()))

    @Suppress("DEPRECATION")
    fun toParams(bundle: Bundle): Map<String, Any?> = bundle.keySet().associateWith { bundle.get(it) }

    class Event(val name: String, val params: Map<String, Any?>)

    class EventLogger {
        val events = CopyOnWriteArrayList<Event>()

        fun addEvent(name: String, params: Map<String, Any?>) {
            events.add(Event(name, params))
        }
    }
}
