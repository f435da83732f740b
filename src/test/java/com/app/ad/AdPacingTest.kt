/*
 * Checks the ad controller that App supplies against its per-scene pacing. The NumPop interstitial
 * is gated by play level, a count of chances and a cooldown. The together scene's banner,
 * interstitial and splash are gated by levels and by the no-ads time left. Time moves only through
 * idle(), which advances the main looper that the instrumented controller's clock follows.
 */
package com.app.ad

import android.app.Activity
import android.os.Looper
import app.game.LandConfig
import com.app.ad.info.SceneInfo
import com.app.core.tools.PrefStore
import com.app.sdk.AppSdk
import com.weltalia.together.App
import env.AppEnv
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

// com.app.ad is instrumented so that the controller's clock follows the test's main looper.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.app.ad"])
class AdPacingTest {
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun appControllerPacesAdsPerScene() {
        val app = RuntimeEnvironment.getApplication()
        AppEnv.init(app)
        startAds(app)
        // App's inner AppAdController, set as AppAd.controller, decides every show below.
        val controller = App().AppAdController()
        AppAd.controller = controller
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppSdk.onCreate(activity)
        idle(10)

        // NumPop: level offset 3, every 3rd chance after a show, first cooldown 60 s then 120 s.
        val numPop = SceneInfo.Builder().setSceneId("NumPop").build()
        val popLevel = PrefStore.getInstance(app, "pop_num_level_config")
        // Each show idles 1 s so that its result is posted before the next call.
        fun show() = AppAd.showInterstitial(activity, numPop, null).also { idle(1) }
        // Play levels 2 and 3 are both refused at this point.
        popLevel.saveIntAsync(2, "play_level")
        assertFalse(show())
        popLevel.saveIntAsync(3, "play_level")
        assertFalse(show())
        // After 60 s a show at level 3 is allowed, which starts the 120 s cooldown.
        idle(60)
        assertTrue(show())
        idle(121)
        // Once the cooldown has passed, three calls are refused and the fourth shows.
        repeat(3) { assertFalse(show()) }
        assertTrue(show())
        repeat(3) { assertFalse(show()) }
        // This fourth call is refused because the cooldown is still running, and the last
        // analytics event records it with the flag "cd".
        assertFalse(show())
        assertEquals("cd", analytics.Analytics.events.last().params["flags"])
        idle(121)
        // Allowed again once another 121 s have passed.
        assertTrue(controller.canShowInterstitial(numPop))

        // together: no banner or interstitial while no-ads time is left; splash only past 10 levels.
        val together = SceneInfo.Builder().setSceneId("together").build()
        LandConfig.setLevels(10)
        LandConfig.prefs.saveIntAsync(5, "land_noads_time")
        // With 5 of no-ads time left at 10 levels, the banner, interstitial and splash are all
        // refused.
        assertFalse(controller.canShowBanner(together))
        assertFalse(controller.canShowInterstitial(together))
        assertFalse(controller.canShowSplash(together))
        LandConfig.setLevels(11)
        // At 11 levels the splash is still refused while no-ads time remains; at 0, the banner and
        // splash are allowed.
        assertFalse(controller.canShowSplash(together))
        LandConfig.prefs.saveIntAsync(0, "land_noads_time")
        assertTrue(controller.canShowBanner(together))
        assertTrue(controller.canShowSplash(together))
    }
}
