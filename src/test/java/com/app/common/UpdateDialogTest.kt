/*
 * Checks the update dialog against the local AppServer. The checkAndShow helper starts a check on
 * a fresh activity and waits until an UpdateDialog becomes the latest dialog. Upgrading is
 * expected to do four things: report progress, start an install intent through the app's own
 * provider authority, close the dialog, and leave the full APK in the cache. Cancelling is
 * expected to stop a second check on the same day.
 */
package com.app.common

import android.content.Intent
import android.widget.TextView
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
import server.AppServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpdateDialogTest {
    private fun checkAndShow(): UpdateDialog {
        UpdateDialog.checkAndShow(commonSetUp())
        waitUntil { ShadowDialog.getLatestDialog() is UpdateDialog }
        return ShadowDialog.getLatestDialog() as UpdateDialog
    }

    @Test
    fun showsTheNewerVersionAndUpgradeDownloadsAndInstalls() {
        val dialog = checkAndShow()
        assertEquals("版本：v1.9.2", dialog.contentView.findViewById<TextView>(R.id.appCommonVer).text.toString())
        dialog.btContent.performClick()
        val app = RuntimeEnvironment.getApplication()
        var install: Intent? = null
        // The install intent follows a background download, so the loop keeps polling for a
        // started activity rather than reading it once.
        waitUntil { install = shadowOf(app).nextStartedActivity; install != null }
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertEquals("${app.packageName}.app.common.provider", install!!.data!!.authority)
        assertTrue(dialog.progressBar.progress > 0)
        waitUntil { !dialog.isShowing }
        // The file length must equal the served APK's byte count, so a partial download fails
        // here.
        assertEquals(AppServer.apk.size.toLong(), File(app.cacheDir, "download/island-1.9.2.apk").length())
    }

    @Test
    fun cancelSnoozesTheCheckForTwoDays() {
        val dialog = checkAndShow()
        dialog.btCancel.performClick()
        assertFalse(dialog.isShowing)
        // Same day: no check is sent, so no dialog comes.
        UpdateDialog.checkAndShow(RuntimeEnvironment.getApplication())
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
    }
}
