/*
 * Exercises AppAd's show calls after the app's ad setup: a rewarded video by SceneInfo and then by
 * scene name, a forced interstitial, and a banner placed in a container. Each call returns true at
 * once, and its result reaches the caller only after idle() advances the main looper.
 */
package com.app.ad

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import com.app.ad.info.SceneInfo
import com.app.sdk.AppSdk
import env.AppEnv
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.app.common.startAds
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.app.ad"])
class AppAdTest {
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** App.onCreate's ad setup, then an activity that reports its creation as the game screens do. */
    private fun start(): Activity {
        val app = RuntimeEnvironment.getApplication()
        AppEnv.init(app)
        startAds(app)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppSdk.onCreate(activity)
        idle(10)
        return activity
    }

    @Test
    fun rewardedVideoInterstitialAndBannerReachTheirCallers() {
        val activity = start()
        val results = mutableListOf<Boolean>()
        // The callback records the ok flag; it arrives only after the idle that follows.
        assertTrue(AppAd.showVideo(activity, SceneInfo.Builder().setSceneId("NoWar").build()) { _, ok -> results.add(ok) })
        idle(1)
        assertEquals(listOf(true), results)
        // Ten seconds pass before the second video, which is asked for by scene name alone.
        idle(10)
        assertTrue(AppAd.showVideo(activity, "tip") { _, ok -> results.add(ok) })
        idle(1)
        assertEquals(listOf(true, true), results)

        var closed = 0
        // A forced interstitial with no scene id; its close callback runs once.
        assertTrue(AppAd.showInterstitial(activity, SceneInfo.Builder().setMustBe(true).build()) { closed++ })
        idle(1)
        assertEquals(1, closed)

        val container = FrameLayout(activity)
        assertTrue(AppAd.showBanner(activity, container, SceneInfo.Builder().setSceneId("NoWar").build()))
        idle(1)
        assertEquals(1, container.childCount)
        // hideBanner removes the banner view at once, with no idle.
        AppAd.hideBanner(activity)
        assertEquals(0, container.childCount)
    }
}
