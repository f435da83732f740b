/*
 * Drives the island game's pages through the TogetherActivity host built by islandStart: the level
 * grid, leaving a game page whose board has not loaded, a cloud sync that reads a damaged save,
 * the first-start tutorial and the settings dialog. Every test starts from islandStart's cleared
 * stores and saved 6x9 boards. It taps with click, which resets the double-click guard first, and
 * uses waitUntil for work that finishes off the main thread. Assertions read views, the latest
 * dialog or toast, and stored preferences.
 */
package com.dravorio.island.together

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.game.LandConfig
import app.game.LevelRepository
import com.app.common.AppRankingDialog
import com.app.common.FeedbackDialog
import com.app.common.RateDialog
import com.app.common.backgroundDone
import com.app.common.waitUntil
import com.app.core.tools.AppTools
import com.app.core.tools.GsonProvider
import com.app.core.tools.SdkExecutors
import com.dravorio.island.together.info.account.LandAccountInfo
import com.dravorio.island.together.mi.R
import com.dravorio.island.together.page.GamePageActivity
import com.dravorio.island.together.page.IndexPageActivity
import com.dravorio.island.together.page.LevelsPageActivity
import com.dravorio.island.together.page.TutorialPageActivity
import com.dravorio.island.together.theme.AppTheme
import com.dravorio.island.together.ui.GameView
import com.dravorio.island.together.ui.SwitchView
import com.dravorio.island.together.utils.MediaPlayerUtil
import com.tapsdk.bootstrap.Callback
import com.tapsdk.bootstrap.account.TDSUser
import com.tapsdk.bootstrap.exceptions.TapError
import com.tapsdk.bootstrap.gamesave.TapGameSave
import env.AppEnv
import java.io.File
import java.util.concurrent.CountDownLatch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the host activity, its one-time channel start and the ads shown here stay in it.
@Config(instrumentedPackages = ["com.dravorio.island.together"])
class IslandPagesTest {
    /**
     * Runs whatever the main looper holds now, so work a click posts has run before the next
     * assertion reads its result.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Always reads the dialog shown last. A dialog opened from another dialog takes that place, so
     * a test that goes back to an earlier dialog must keep its own reference to it.
     */
    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    /** The next test's clock starts again: a click time from this one would read as a double click. */
    @After
    fun clearClickTime() {
        AppTools.lastClickTime = 0
    }

    @Test
    fun levelGridLocksMarksOpensRanksAndResetsItsBoardSize() {
        val host = islandStart()
        AppTheme.currentTheme = AppTheme.Theme.BLACK // as the settings' theme switch leaves it
        // Max level 1 with level 0 complete gives three cell states, checked below: done, open
        // without a mark, and locked.
        LevelRepository.setMaxLevel(1, "6_9")
        LevelRepository.setLevelComplete("6_9-0", true)
        // Drawn first because the board-size list measures itself on draw, and btLevels reads the
        // size selected there.
        drawOnce(index(host).findViewById(R.id.arcSelectList))
        click(index(host).findViewById(R.id.btLevels))
        val page = top<LevelsPageActivity>(host)
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        // The grid fills after the page opens, so the test waits until all 1000 cells of the 6x9
        // type are children.
        waitUntil { list.childCount == 1000 }
        assertEquals(AppTheme.Theme.BLACK.game.backgroundColor, (page.background as ColorDrawable).color)
        fun mark(i: Int) = list.getChildAt(i).findViewById<ImageView>(R.id.ivIsComplete)
        fun text(i: Int) = list.getChildAt(i).findViewById<TextView>(R.id.tvText)
        // Cell 0 is complete and shows the done mark. Cell 1 is labelled with its 1-based number
        // in three digits (index 1 gives "002") and has no mark. Cell 2 lies past max level 1 and
        // shows the lock.
        assertEquals(R.drawable.land_levels_right, shadowOf(mark(0).drawable).createdFromResId)
        assertEquals("002", text(1).text.toString())
        assertEquals(View.GONE, mark(1).visibility)
        assertEquals(R.drawable.land_ic_lock, shadowOf(mark(2).drawable).createdFromResId)

        click(list.getChildAt(1))
        val game = top<GamePageActivity>(host)
        // The title joins the board size and the 1-based level number, so index 1 reads "6x9
        // No.2". saveBoard(1) gave that level a board.
        waitUntil { game.mViewBinding.tvTitle.text.toString() == "6x9 No.2" }
        click(game.mViewBinding.ivBack)
        // Identity check: back returns to the same levels page, not a new one.
        assertTrue(host.topPage() === page)

        click(page.findViewById(R.id.ivRank))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(ShadowDialog.getLatestDialog() is AppRankingDialog)
        // Dismissed so the reset confirmation becomes the latest dialog that dialogView reads.
        ShadowDialog.getLatestDialog().dismiss()

        click(page.findViewById(R.id.ivReset))
        click(dialogView(R.id.btYes))
        // Confirming the reset clears level 0's completion both in the grid and in
        // LevelRepository.
        waitUntil { list.childCount == 1000 && mark(0).visibility == View.GONE }
        assertFalse(LevelRepository.isLevelComplete("6_9-0"))
    }

    @Test
    fun backBeforeTheBoardHasLoadedLeavesTheGame() {
        val host = islandStart()
        // the background pool's two threads held, so the board's load waits
        val held = CountDownLatch(1)
        // The latch is counted down only in finally, so both tasks block until then and the
        // board's load stays queued behind them.
        repeat(2) { SdkExecutors.runParallel { held.await() } }
        try {
            drawOnce(index(host).findViewById(R.id.arcSelectList))
            click(index(host).findViewById(R.id.btBegin))
            val game = top<GamePageActivity>(host)
            // The load cannot run while the pool is held, so no config is set yet.
            assertEquals(null, game.loadedConfig())
            // The first back press only shows the press-again toast and keeps the game page open.
            host.onBackPressed()
            assertEquals("再次返回可退出页面", (ShadowToast.getLatestToast().view as TextView).text.toString())
            // ivBack leaves at once, even though no board has loaded.
            click(game.mViewBinding.ivBack)
            assertTrue(host.topPage() is IndexPageActivity)
        } finally {
            // Released in finally, so a failed assertion cannot leave the two threads blocked for
            // the tests that follow.
            held.countDown()
        }
        backgroundDone()
    }

    /** Signs the player in as Tester (uid u1), with a TapTap account for the cloud save. */
    private fun signIn(host: TogetherActivity) {
        // The account JSON under "land_account_info" is what the settings dialog shows as its name
        // and id.
        LandConfig.prefs.saveStringAsync("land_account_info", GsonProvider.getGson().toJson(LandAccountInfo().apply {
            name = "Tester"
            uid = "u1"
        }))
        // Both outcomes are ignored. Tests that sign in only check what the settings and sync do
        // afterwards.
        TDSUser.loginWithTapTap(host, object : Callback<TDSUser>() {
            override fun onSuccess(result: TDSUser) {}
            override fun onFail(error: TapError) {}
        }, arrayOf())
    }

    @Test
    fun aDamagedCloudSaveIsLeftAloneAndTheSyncEnds() {
        val host = islandStart()
        signIn(host)
        // The uploaded JSON stops right after its first key, so reading it back cannot parse.
        TapGameSave.save(File(host.cacheDir, "damaged.json").apply { writeText("{\"tipToolsNum\":") })
        click(index(host).findViewById(R.id.ivSetting))
        click(dialogView(R.id.llSync))
        // tvSync shows once the sync has ended, here with the damaged-save toast.
        waitUntil { dialogView(R.id.tvSync).visibility == View.VISIBLE }
        assertEquals("线上存档已损坏，可提供用户id给开发进行恢复", (ShadowToast.getLatestToast().view as TextView).text.toString())
        click(dialogView(R.id.btCancel))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun firstGameStartRunsTheTutorialToTheEnd() {
        // firstStart stores is_first_start, which sends btBegin to the tutorial instead of the
        // game.
        val host = islandStart(firstStart = true)
        drawOnce(index(host).findViewById(R.id.arcSelectList))
        click(index(host).findViewById(R.id.btBegin))
        val tutorial = top<TutorialPageActivity>(host)
        val view = tutorial.findViewById<GameView>(R.id.gameView)
        val next = tutorial.findViewById<TextView>(R.id.btNext)
        val title = tutorial.findViewById<TextView>(R.id.tvStepTitle)
        // drag places its touches from the board's layout, so the view must have a size first.
        waitUntil { view.width > 0 }
        // One list per tutorial step, each pair a drag from cell to cell in row-major ids. A step
        // with no pairs is complete as shown, and a pair listed twice is dragged twice.
        val steps = listOf(
            listOf(),
            listOf(10 to 12, 12 to 14),
            listOf(2 to 12, 10 to 12, 10 to 12, 12 to 14, 12 to 14),
            listOf(),
            listOf(2 to 12, 10 to 12, 10 to 12, 12 to 14, 22 to 24, 14 to 24, 14 to 24)
        )
        steps.forEachIndexed { i, drags ->
            assertTrue(title.text.startsWith("${i + 1}."))
            drags.forEach { drag(view, it.first, it.second) }
            // Each step must be complete after its drags before Next moves on.
            assertTrue(view.mIsComplete)
            click(next)
        }
        // After the last step, a dialog's btNext leads into the game page.
        click(dialogView(R.id.btNext))
        assertTrue(host.topPage() is GamePageActivity)
    }

    @Test
    fun settingsSwitchesThemeScreensAccountAndCloudSave() {
        val host = islandStart()
        signIn(host)
        // openGame returns once the board has loaded and the board view has a width.
        val game = openGame(host)
        click(game.mViewBinding.ivSetting)
        assertEquals("Tester", (dialogView(R.id.tvAccountName) as TextView).text.toString())
        assertEquals("u1", (dialogView(R.id.tvAccountId) as TextView).text.toString())

        val music = dialogView(R.id.switchMusic) as SwitchView
        // Cleared prefs leave music on, because readBoolean falls back to true. Both the switch
        // and its row toggle it, and turning it back on plays the MediaPlayerUtil player.
        assertTrue(music.checked)
        click(music)
        idle()
        assertFalse(music.checked)
        assertFalse(LandConfig.prefs.readBoolean("land_music_switch", true))
        click(dialogView(R.id.llMusic))
        idle()
        assertTrue(music.checked)
        assertTrue(MediaPlayerUtil.create(host).playing)

        click(dialogView(R.id.llShock))
        assertFalse((dialogView(R.id.switchShock) as SwitchView).checked)
        assertFalse(LandConfig.prefs.readBoolean("land_shock_switch", true))

        click(dialogView(R.id.switchTheme))
        idle()
        // The theme switch stores dark mode and sets BLACK. The open game page repaints its
        // content background later, hence the wait.
        assertTrue(LandConfig.prefs.readBoolean("land_theme_dark", false))
        assertEquals(AppTheme.Theme.BLACK, AppTheme.currentTheme)
        waitUntil { (game.mViewBinding.llContent.background as android.graphics.drawable.ColorDrawable).color == AppTheme.Theme.BLACK.game.backgroundColor }

        // Kept because the Rate and Feedback dialogs become the latest dialog, and later rows
        // belong to settings.
        val settings = ShadowDialog.getLatestDialog()
        click(settings.findViewById(R.id.llRate))
        assertTrue(ShadowDialog.getLatestDialog() is RateDialog)
        click(settings.findViewById(R.id.llFeedback))
        assertTrue(ShadowDialog.getLatestDialog() is FeedbackDialog)
        // the links that PrivacyActivity and TermsActivity answer in the manifest
        click(settings.findViewById(R.id.llPrivacy))
        // Each row starts an activity whose data path names the page.
        assertEquals("/privacy", shadowOf(host).nextStartedActivity.data!!.path)
        click(settings.findViewById(R.id.llTerm))
        assertEquals("/term", shadowOf(host).nextStartedActivity.data!!.path)

        // the first sync uploads this device's progress, a later one merges the save back in
        LandConfig.setTipNum(5)
        click(settings.findViewById(R.id.llSync))
        // The first sync has finished once a current game save exists and tvSync is visible again.
        waitUntil { TapGameSave.getCurrentUserGameSave() != null && settings.findViewById<View>(R.id.tvSync).visibility == View.VISIBLE }
        assertEquals("同步存档成功", (ShadowToast.getLatestToast().view as TextView).text.toString())
        LandConfig.setTipNum(1)
        click(settings.findViewById(R.id.llSync))
        // Tip count 1 locally, and the second sync restores the uploaded 5.
        waitUntil { LandConfig.getTipNum() == 5 }

        click(settings.findViewById(R.id.llTutorial))
        assertTrue(host.topPage() is TutorialPageActivity)
        // Opening the tutorial from settings leaves the synced tip count at 5.
        assertEquals(5, LandConfig.getTipNum())
    }
}
