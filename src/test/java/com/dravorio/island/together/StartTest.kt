/*
 * Starts the App and TogetherActivity under Robolectric on a fixed 360x640dp xhdpi screen with
 * native graphics, then checks the start path: privacy consent, launcher, age notice, index page,
 * tabs, exit on back, and theme. Before building an activity, launch resets stored consent, the
 * account and UnionManager's one-time flags, and records the controller. end takes each recorded
 * controller through pause, stop and destroy. Destroy and refusing privacy end the process, so
 * exitStopped turns System.exit into a SecurityException, which both end and
 * refusingPrivacyEndsTheActivity expect. Native graphics let start draw the window into
 * target/start.png.
 */
package com.dravorio.island.together

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.game.LandConfig
import com.app.brain.num.match.NumberMatchActivity
import com.app.common.AgeTipDialog
import com.app.common.PrivacyDialog
import com.app.core.tools.PrefStore
import com.app.sdk.AppSdk
import com.app.union.UnionManager
import com.dravorio.island.together.mi.R
import com.dravorio.island.together.page.ChallengePageActivity
import com.dravorio.island.together.page.IndexPageActivity
import com.dravorio.island.together.page.LauncherPageActivity
import com.dravorio.island.together.page.LevelsPageActivity
import com.dravorio.island.together.theme.AppTheme
import com.dravorio.island.together.ui.ArcSelectList
import com.dravorio.island.together.ui.IndexBgView
import com.weltalia.together.App
import message.Message2
import message.MessageBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.AppServer
import java.io.File
import java.security.Permission
import java.time.Duration

/** The start as Android runs it: App, then TogetherActivity with its pages. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    /**
     * Read through a getter on each use. idleFor also advances Robolectric's clock, which the
     * launcher's timed handover needs.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    /**
     * Each activity launch builds, in order, for end to destroy.
     */
    private val started = mutableListOf<ActivityController<TogetherActivity>>()

    companion object {
        /** The server stand-in runs before App starts, so what the app sends at its start reaches it. */
        @JvmStatic
        @BeforeClass
        fun startServer() {
            AppServer.start()
        }
    }

    /** Runs [block] with the process exit stopped: System.exit throws SecurityException instead. */
    private fun <T> exitStopped(block: () -> T): T {
        // The previous manager is restored in finally, so the stop holds only during block, even
        // when block throws as expected.
        val manager = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            // Exit always throws. Every other permission check passes, so the rest of the test,
            // including restoring the manager in finally, is not refused.
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
            override fun checkPermission(perm: Permission) {}
        })
        try {
            return block()
        } finally {
            System.setSecurityManager(manager)
        }
    }

    /** Each activity ends as Android ends it (its onDestroy ends the process, stopped here). */
    @After
    fun end() {
        for (controller in started) {
            // assertThrows fails the teardown if a destroy returns without trying to exit.
            assertThrows(SecurityException::class.java) { exitStopped { controller.pause().stop().destroy() } }
        }
        // the stores this start wrote (consent, account, ranking name) go with it
        PrefStore.instances.clear()
    }

    private fun launch(agreed: Boolean): TogetherActivity {
        // The stores outlive a test in this JVM: each test sets what it starts from.
        PrefStore.putBoolean("is_agree_privacy", agreed)
        // Cleared so start sees the uid created after consent, not one left by an earlier test.
        LandConfig.prefs.saveStringAsync("land_account_info", null)
        // The channel login starts once a process; each test is a new start.
        for ((name, value) in listOf("created" to false, "pendingInit" to true)) {
            // Static fields, hence the null receiver. They are set back to a first start's values.
            UnionManager::class.java.getDeclaredField(name).apply { isAccessible = true }.setBoolean(null, value)
        }
        // Recorded before setup, so end still destroys the activity when setup throws.
        return Robolectric.buildActivity(TogetherActivity::class.java).also { started += it }.setup().get()
    }

    private fun toIndex(activity: TogetherActivity): IndexPageActivity {
        // Five seconds of looper time let the launcher hand over. The cast throws if the index
        // page is not on top yet.
        looper.idleFor(Duration.ofSeconds(5))
        return activity.topPage() as IndexPageActivity
    }

    /** The README's start command: first run to the index page, then a screenshot in target/start.png. */
    @Test
    fun start() {
        val activity = launch(agreed = false)
        val privacy = ShadowDialog.getLatestDialog()
        // Without consent, the first thing shown is the privacy dialog.
        assertTrue(privacy is PrivacyDialog && privacy.isShowing)

        privacy.findViewById<View>(R.id.appCommonPrivacyContinue).performClick()
        looper.idle()
        assertTrue(AppSdk.isAgreePrivacy())
        // Consent creates an account with a uid, and the launcher page follows.
        assertFalse(LandConfig.getAccountInfo()!!.uid.isNullOrEmpty())
        assertTrue(activity.topPage() is LauncherPageActivity)

        val index = toIndex(activity)
        // The path is relative to the working directory and is overwritten on every run.
        File("target/start.png").outputStream().use { screenshot(activity).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // With no last-played size stored, the picker starts at 6x9.
        assertEquals("6x9", index.findViewById<ArcSelectList>(R.id.arcSelectList).getSelectInfo().text)
        for (id in intArrayOf(R.id.btBegin, R.id.btLevels, R.id.ivSetting)) {
            assertTrue(index.findViewById<View>(id).isShown)
        }
        val plugins = index.findViewById<android.view.ViewGroup>(R.id.llPlugins)
        assertEquals(3, plugins.childCount)
        plugins.getChildAt(0).findViewById<View>(R.id.tvBegin).performClick()
        // The first plugin's begin button starts NumberMatchActivity, checked by the class name of
        // the next started intent.
        assertEquals(NumberMatchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    private fun screenshot(activity: TogetherActivity): Bitmap {
        val root = activity.window.decorView
        // Draws the decor view into a bitmap of its own size. Tests that drop the bitmap call it
        // only to get one draw, where the picker measures itself.
        return Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
    }

    @Test
    fun pickerStartsAtTheLastPlayedSize() {
        val activity = launch(agreed = true)
        // Set after launch but before the index page appears and reads it. A stored value of 2
        // leads the picker to 8x12.
        LandConfig.setLandLastLevels(2)
        val index = toIndex(activity)
        screenshot(activity)
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals("8x12", index.findViewById<ArcSelectList>(R.id.arcSelectList).getSelectInfo().text)
    }

    @Test
    fun refusingPrivacyEndsTheActivity() {
        val activity = launch(agreed = false)
        // Exit asks once more; its own Exit refuses.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.appCommonPrivacyExit).performClick()
        // Looked up after the first click, because the confirmation is now the latest dialog.
        val exit = ShadowDialog.getLatestDialog().findViewById<View>(R.id.appCommonPrivacyExit)
        // TogetherActivity ends the process after finishing; here the exit is stopped and seen.
        assertThrows(SecurityException::class.java) {
            exitStopped {
                exit.performClick()
                // The looper runs inside exitStopped, so an exit reached from posted work also
                // throws.
                looper.idle()
            }
        }
        assertTrue(activity.isFinishing)
        // The activity finishes before the exit, and consent stays unrecorded.
        assertFalse(AppSdk.isAgreePrivacy())
    }

    @Test
    fun ageNoticeHoldsTheLauncherUntilContinue() {
        val activity = launch(agreed = true)
        activity.findViewById<View>(R.id.ivAge).performClick()
        val notice = ShadowDialog.getLatestDialog()
        assertTrue(notice is AgeTipDialog)
        // Six seconds is past the launcher's five-second handover, yet the notice keeps the
        // launcher on top.
        looper.idleFor(Duration.ofSeconds(6))
        assertTrue(activity.topPage() is LauncherPageActivity)

        notice.findViewById<View>(R.id.appCommonContinue).performClick()
        looper.idle()
        assertTrue(activity.topPage() is IndexPageActivity)
    }

    @Test
    fun indexButtonsOpenTheLevelsOfTheSizeAndTheSettings() {
        val activity = launch(agreed = true)
        val index = toIndex(activity)
        screenshot(activity)
        index.findViewById<View>(R.id.btLevels).performClick()
        looper.idle()
        val levels = activity.topPage()
        assertTrue(levels is LevelsPageActivity)
        // The levels page receives the picker's size as its "type" extra.
        assertEquals("6_9", levels!!.intent.getStringExtra("type"))

        activity.onBackPressed()
        // One second for the levels page to close before settings opens on the index page.
        looper.idleFor(Duration.ofSeconds(1))
        index.findViewById<View>(R.id.ivSetting).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun tabsSwitchBetweenIndexAndChallenge() {
        val activity = launch(agreed = true)
        toIndex(activity)
        // The tabs belong to the activity, not the page, so they are found there.
        activity.findViewById<View>(R.id.tvChallenge).performClick()
        looper.idle()
        assertTrue(activity.topPage() is ChallengePageActivity)
        assertEquals(AppTheme.currentTheme.game.backgroundColor, (activity.topPage()!!.background as ColorDrawable).color)

        activity.findViewById<View>(R.id.tvHome).performClick()
        looper.idle()
        assertTrue(activity.topPage() is IndexPageActivity)
    }

    @Test
    fun backOnTheRootPageAsksBeforeExiting() {
        val activity = launch(agreed = true)
        toIndex(activity)
        // On the root page, back asks through an AlertDialog. The negative button keeps the
        // activity, and the positive one finishes it.
        activity.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        looper.idle()
        assertFalse(activity.isFinishing)
        assertTrue(activity.topPage() is IndexPageActivity)

        activity.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        looper.idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun darkThemeIsPickedAtTheNextStartAndChangeThemeRestyles() {
        LandConfig.prefs.saveBooleanAsync("land_theme_dark", true)
        (RuntimeEnvironment.getApplication() as App).onCreate()
        assertEquals(AppTheme.Theme.BLACK, AppTheme.currentTheme)

        val activity = launch(agreed = true)
        val index = toIndex(activity)
        val arc = index.findViewById<ArcSelectList>(R.id.arcSelectList)
        assertEquals(AppTheme.Theme.BLACK.base.textColor(), arc.textPaint.color)
        // the other games' names too
        val name = index.findViewById<android.view.ViewGroup>(R.id.llPlugins).getChildAt(0).findViewById<TextView>(R.id.tvName)
        assertEquals(AppTheme.Theme.BLACK.base.textColor(), name.currentTextColor)

        AppTheme.currentTheme = AppTheme.Theme.WHITE
        // The changeTheme message on "main" restyles views already on screen, with no restart.
        MessageBus.send(Message2("main", "changeTheme"))
        looper.idle()
        assertEquals(AppTheme.Theme.WHITE.base.textColor(), arc.textPaint.color)
        assertEquals(AppTheme.Theme.WHITE.base.textColor(), name.currentTextColor)
        val grid = activity.findViewById<IndexBgView>(R.id.bgView).gridPaint
        // Only the RGB channels are compared. The mask drops alpha from both colours.
        assertEquals(AppTheme.Theme.WHITE.game.gridColor and 0xFFFFFF, grid.color and 0xFFFFFF)
        // Written back so a later App start in this JVM does not pick the dark theme.
        LandConfig.prefs.saveBooleanAsync("land_theme_dark", false)
    }
}
