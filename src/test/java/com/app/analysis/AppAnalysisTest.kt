package com.app.analysis

import analytics.Analytics
import com.app.common.backgroundDone
import com.app.common.commonSetUp
import com.app.common.waitUntil
import com.app.core.tools.PrefStore
import com.app.event.info.AdEventInfo
import com.app.sdk.AppSdk
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.AppServer
import java.net.ServerSocket
import java.util.concurrent.atomic.AtomicBoolean

@RunWith(RobolectricTestRunner::class)
class AppAnalysisTest {
    /** Sends the queued events now: the app holds them for up to a minute after its last send. */
    private fun sendQueued() = AppAnalysis::class.java.getDeclaredMethod("flushEvents", Boolean::class.java).apply { isAccessible = true }.invoke(AppAnalysis, true)

    private fun flag(name: String) = AppAnalysis::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null) as AtomicBoolean

    /** The app starting again once its writes have landed: nothing in memory, the queue read from what was stored. */
    private fun restart() {
        backgroundDone()
        (AppAnalysis::class.java.getDeclaredField("eventQueue").apply { isAccessible = true }.get(null) as MutableList<*>).clear()
        flag("startSent").set(false)
        flag("initialized").set(false)
        AppAnalysis.init(RuntimeEnvironment.getApplication(), "island-test")
    }

    private fun received(name: String) = AppServer.analyticsEvents.count { it.optString("name") == name }

    @Test
    fun sdkInitCountsTheDaySendsTheStartAndTrackedEventsReachTheServer() {
        commonSetUp()
        // App's own start in this JVM has sent its start event already; this is a new one.
        listOf("startSent", "initialized").forEach { flag(it).set(false) }
        AppSdk.init(RuntimeEnvironment.getApplication())
        // The first start of the day counts an active day (the rating prompt's policy reads it).
        assertEquals(1, PrefStore.getInt("app_sdk_active_days", 0))
        AppSdk.init(RuntimeEnvironment.getApplication())
        assertEquals(1, PrefStore.getInt("app_sdk_active_days", 0))
        waitUntil { AppServer.analyticsStarts.any { it.optString("appKey") == "island-test" } }
        AppAnalysis.trackEvent("level_win", mapOf("level" to 3))
        waitUntil { sendQueued(); AppServer.analyticsEvents.any { it.optString("name") == "level_win" } }
        val event = AppServer.analyticsEvents.last { it.optString("name") == "level_win" }
        assertEquals("3", event.getJSONObject("data").getString("level"))
    }

    @Test
    fun adEventsLoggedForAppAnalysisReachTheServer() {
        commonSetUp()
        Analytics.logEvent(AdEventInfo.Builder("ad_call").setSceneId("analysis-test").setAdType("interstitial").build())
        waitUntil {
            sendQueued()
            AppServer.analyticsEvents.any { it.optString("name") == "ad_call" && it.getJSONObject("data").optString("scene_id") == "analysis-test" }
        }
    }

    @Test
    fun aSentBatchIsNotSentAgainAtTheNextStartAndAnUnsentOneIs() {
        commonSetUp()
        restart() // on this test's app, whose store the next start reads
        AppAnalysis.trackEvent("sent_before_restart", mapOf())
        waitUntil { sendQueued(); received("sent_before_restart") == 1 }
        restart()
        AppAnalysis.trackEvent("after_restart", mapOf())
        waitUntil { sendQueued(); received("after_restart") == 1 }
        assertEquals(1, received("sent_before_restart"))

        // Queued while the start is still unanswered, so not sent before the app stops.
        flag("initialized").set(false)
        flag("startSent").set(true)
        AppAnalysis.trackEvent("queued_before_restart", mapOf())
        restart()
        waitUntil { sendQueued(); received("queued_before_restart") == 1 }
    }

    @Test
    fun aBatchSentWhileOfflineIsSentAgainOnceTheNetworkIsBack() {
        commonSetUp()
        restart()
        waitUntil { flag("initialized").get() }
        // Offline: nothing answers where the HTTP proxy points.
        System.setProperty("http.proxyPort", ServerSocket(0).use { it.localPort }.toString())
        AppAnalysis.trackEvent("tracked_offline", mapOf())
        sendQueued()
        backgroundDone()
        AppServer.start()
        waitUntil { sendQueued(); received("tracked_offline") == 1 }
    }
}
