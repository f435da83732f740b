package com.app.analysis

import analytics.Analytics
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
import java.util.concurrent.atomic.AtomicBoolean

@RunWith(RobolectricTestRunner::class)
class AppAnalysisTest {
    /** Sends the queued events now: the app holds them for up to a minute after its last send. */
    private fun sendQueued() = AppAnalysis::class.java.getDeclaredMethod("flushEvents", Boolean::class.java).apply { isAccessible = true }.invoke(AppAnalysis, true)

    @Test
    fun sdkInitCountsTheDaySendsTheStartAndTrackedEventsReachTheServer() {
        commonSetUp()
        // App's own start in this JVM has sent its start event already; this is a new one.
        for (flag in listOf("startSent", "initialized")) {
            (AppAnalysis::class.java.getDeclaredField(flag).apply { isAccessible = true }.get(null) as AtomicBoolean).set(false)
        }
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
}
