/*
 * Drives the rating dialog on a fresh activity from commonSetUp, and checks where each star count
 * leads. High ratings are expected to start one activity for the channel's store page and close
 * the dialog. Three stars or fewer are expected to open a FeedbackDialog, start no activity and
 * close the dialog. The policy case writes the shown-date, active-days and rating preferences
 * straight into PrefStore. That way it steps checkAndShow through its play-count, once-a-day and
 * already-rated rules in order.
 */
package com.app.common

import android.widget.TextView
import com.app.core.tools.PrefStore
import com.dravorio.island.together.mi.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RateDialogTest {
    /**
     * show() runs first so the dialog is on screen. The rating is then set before the click, so
     * the button handler reads the chosen star count. A later isShowing of false therefore means
     * the click closed the dialog.
     */
    private fun rate(stars: Int): RateDialog {
        val dialog = RateDialog(commonSetUp())
        dialog.show()
        dialog.ratingBar.rating = stars.toFloat()
        dialog.btRate.performClick()
        return dialog
    }

    @Test
    fun fourOrFiveStarsOpenTheChannelsStore() {
        val dialog = rate(5)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The app's channel is "mi": the Xiaomi game centre's page of this package.
        assertEquals("migamecenter", intent.data!!.scheme)
        assertEquals(RuntimeEnvironment.getApplication().packageName, intent.data!!.getQueryParameter("pkgname"))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun oneToThreeStarsOpenFeedback() {
        val dialog = rate(3)
        assertTrue(ShadowDialog.getLatestDialog() is FeedbackDialog)
        assertFalse(dialog.isShowing)
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun checkAndShowFollowsThePlayCountPolicy() {
        val activity = commonSetUp()
        assertFalse(RateDialog.checkAndShow(activity, 2))
        assertTrue(RateDialog.checkAndShow(activity, 3))
        assertTrue(ShadowDialog.getLatestDialog() is RateDialog)
        // At most once a day.
        assertFalse(RateDialog.checkAndShow(activity, 30))
        // Another day, unrated, ten plays and the fourth active day: the 4-7 day window opens once.
        PrefStore.putString("app_common_rate_last_show_date", "2000-01-01")
        PrefStore.putInt("app_sdk_active_days", 4)
        assertFalse(RateDialog.checkAndShow(activity, 9))
        assertTrue(RateDialog.checkAndShow(activity, 10))
        // Resetting the date again takes the daily limit out of play. The false that follows must
        // then come from the window having been used once already.
        PrefStore.putString("app_common_rate_last_show_date", "2000-01-01")
        assertFalse(RateDialog.checkAndShow(activity, 10))
        // Rated above three stars: never again.
        PrefStore.putInt("app_sdk_active_days", 20)
        RateDialog.saveRateNum(4)
        assertFalse(RateDialog.checkAndShow(activity, 10))
    }
}
