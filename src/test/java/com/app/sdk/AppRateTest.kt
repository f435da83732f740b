/*
 * Tests how AppRate opens a store page from the per-channel entries in channelInfos. Each case
 * clears that map first because it is shared state. A channel becomes rateable once its entry has
 * isSwitch on. In that case rate() is expected to view the url with #pkg# replaced by the package
 * name. The second case registers a handler for market links and turns on activity checking, so an
 * inner entry naming an uninstalled component cannot start. The expected outcome is then exactly
 * one view of the plain market url.
 */
package com.app.sdk

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import env.AppEnv
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppRateTest {
    @Test
    fun ratingOpensTheStoreOfTheChannelsConfig() {
        val app = RuntimeEnvironment.getApplication()
        AppEnv.init(app)
        AppRate.channelInfos.clear()
        // No remote config: this channel ("mi") is not a default rating channel.
        assertFalse(AppRate.canRate())

        AppRate.channelInfos[AppEnv.getChannel()] = AppRate.Info().apply {
            isSwitch = true
            url = "market://details?id=#pkg#"
        }
        assertTrue(AppRate.canRate())
        AppRate.rate()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("market://details?id=" + app.packageName), intent.data)
    }

    @Test
    fun aStoreThatCannotStartOpensOnlyTheMarketPage() {
        val app = RuntimeEnvironment.getApplication()
        AppEnv.init(app)
        val market = Uri.parse("market://details?id=" + app.packageName)
        // A store app takes market links; the store named first in the config is not installed.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, market), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.store"; name = "com.store.Details" }
        })
        // With checkActivities on, starting an intent that no installed activity resolves throws
        // instead of being recorded; this is what makes the com.missing component fail.
        shadowOf(app).checkActivities(true)
        AppRate.channelInfos.clear()
        AppRate.channelInfos[AppEnv.getChannel()] = AppRate.Info().apply {
            isSwitch = true
            url = "market://details?id=#pkg#"
            innerList.add(AppRate.Info.Inner().apply { url = "market://details?id=#pkg#"; component = "com.missing/com.missing.Rate" })
            innerList.add(AppRate.Info.Inner().apply { url = "market://details?id=#pkg#" })
        }
        AppRate.rate()
        assertEquals(market, shadowOf(app).nextStartedActivity.data)
        // Null here means only one activity was started in total.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
