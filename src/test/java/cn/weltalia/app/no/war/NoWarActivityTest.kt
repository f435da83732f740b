/*
 * Robolectric tests that drive NoWarActivity as a player would: the index screen, both play modes,
 * the win, game-over, pause and skip dialogs, skills, talents, offline coins, settings and the
 * tutorial. start() resets the app-wide singletons for levels, coins, HP and talents, then
 * launches the activity. play() picks a mode and lays the board out, and tap() turns a cell into
 * touch events at the centre worked out from the board's canvasConfig. The main looper moves only
 * through idle(), so each step is followed by one before anything is asserted.
 */
package cn.weltalia.app.no.war

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.manager.ActivityManager
import cn.weltalia.app.no.war.canvas.GameViewNew
import cn.weltalia.app.no.war.database.TbImageDAO
import cn.weltalia.app.no.war.ui.GameLayout
import cn.weltalia.app.no.war.ui.IndexLayout
import cn.weltalia.app.no.war.ui.TutorialsLayout
import cn.weltalia.app.no.war.utils.AppConfigUtil
import cn.weltalia.app.no.war.utils.OfflineCoinManager
import com.tjbaobao.framework.dialog.TJDialog
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.weltalia.app.no.war.utils.CoinManager
import cn.weltalia.app.no.war.utils.HpManager
import cn.weltalia.app.no.war.utils.LevelManager
import cn.weltalia.app.no.war.utils.TalentUpgrade
import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.base.BaseApplication
import com.tjbaobao.framework.database.TJDataBaseHelper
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Native graphics mode lets draw() really render into a Bitmap; the qualifiers fix the screen size
 * and density that the board's cell geometry is worked out from.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NoWarActivityTest {
    /**
     * Reassigned by every start(); the offline-coin test pauses and resumes the activity through
     * it.
     */
    private lateinit var controller: ActivityController<NoWarActivity>

    /**
     * Advances the paused main looper by ms of virtual time and runs every task due by then; one
     * second by default.
     */
    private fun idle(ms: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Text of the latest toast, read from its view; null when no toast was shown or when its view
     * is not a TextView.
     */
    private fun toast() = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    /**
     * App.onCreate's setup, a fresh player at tier [levelType], then NoWar started with the Intent
     * the island's other-games row sends; returns once the level data is loaded.
     */
    private fun start(levelType: Int = 0, coins: Long = 0): NoWarActivity {
        val app = RuntimeEnvironment.getApplication()
        // When AppEnv is still initialized from an earlier test, only ActivityManager is
        // registered on this test's new application; otherwise AppEnv.init does the setup.
        if (AppEnv.isInitialized()) app.registerActivityLifecycleCallbacks(ActivityManager) else AppEnv.init(app)
        startAds(app)
        BaseApplication.init(app)
        // The image database backing is set before the activity or TbImageDAO uses it.
        TJDataBaseHelper.setDataBaseImp(ImageDatabaseSetup())
        // Cleared first, so getTalentLevel below reads talent 0 fresh and not a level cached by an
        // earlier test; a fresh player's HP equals that level, which the talent test expects to be
        // 3.
        TalentUpgrade.levelCache.clear()
        // Level progress, tier and coins are reset so that level codes such as 291 and coin counts
        // start from known values.
        LevelManager.resetLevels()
        LevelManager.setLevelType(levelType)
        CoinManager.setCoin(coins)
        HpManager.setHp(TalentUpgrade.getTalentLevel(0))
        val intent = Intent(app, NoWarActivity::class.java)
        controller = Robolectric.buildActivity(NoWarActivity::class.java, intent).setup()
        val activity = controller.get()
        // The real-time sleep gives work outside the main looper time to run, and idle(20) runs
        // the callbacks it posts; this goes on for up to 10 s of uptime.
        val end = SystemClock.uptimeMillis() + 10_000
        while (!activity.isGameStarted && SystemClock.uptimeMillis() < end) {
            Thread.sleep(20)
            idle(20)
        }
        // Fails here, not later, when loading has not finished by the deadline.
        assertTrue(activity.isGameStarted)
        // Five more seconds of virtual time let the index screen's startup settle.
        idle(5000)
        return activity
    }

    private fun click(activity: NoWarActivity, id: Int) {
        // Idles first so earlier transitions end; the assertion also checks that the view has a
        // click listener, since performClick returns false without one.
        idle(2000)
        assertTrue(activity.findViewById<View>(id).performClick())
        idle()
    }

    /** Starts the chosen mode and lays the board out, as its first frame does. */
    private fun play(activity: NoWarActivity, mode: Int): GameViewNew {
        // Mode 1 presses the pop mode's button; any other value picks classic.
        click(activity, if (mode == 1) R.id.llModelPop else R.id.llModelClassic)
        val gameView = activity.findViewById<GameViewNew>(R.id.gameView)
        // Without this draw, canvasConfig holds no layout and tap() would aim at the wrong points.
        draw(gameView)
        idle(2000)
        return gameView
    }

    private fun draw(view: View) {
        // The bitmap takes the view's size, so the view must already be measured with non-zero
        // width and height, or createBitmap throws.
        view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
    }

    /**
     * A tap on the board cell at [row], [col] of its current layout, given to the board, or with
     * [window] to the activity's window as a finger gives it (through the tutorial overlay).
     */
    private fun tap(gameView: GameViewNew, row: Int, col: Int, window: View? = null) {
        val config = gameView.canvasConfig
        val step = config.blockSize + config.blockGap
        // Stays (0, 0) without a window, which gives board-local coordinates; with a window, the
        // board's offset in it is added so the event still lands on the same cell.
        val at = IntArray(2).also { if (window != null) gameView.getLocationInWindow(it) }
        // Cell centre = offset + origin + (blockSize + blockGap) × col + blockSize / 2; with
        // origin 10, blockSize 40 and gap 4, column 2 gives 10 + 88 + 20 = 118.
        val x = at[0] + config.gridOriginX + step * col + config.blockSize / 2
        val y = at[1] + config.gridOriginY + step * row + config.blockSize / 2
        // A down and then an up at the same point make one tap; each event is recycled after it is
        // dispatched.
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(0, 0, action, x, y, 0)
            (window ?: gameView).dispatchTouchEvent(event)
            event.recycle()
        }
        // Redraws and idles so the board applies the tap, and any line it completes finishes
        // popping before the caller asserts.
        draw(gameView)
        idle(1500)
    }

    /** Paints every still hidden cell of the picture, one tap at a time, until the board is empty. */
    private fun solve(gameView: GameViewNew) {
        var taps = 0
        // sudokuInfo is read again on every pass because finished rows pop and the board shrinks;
        // the loop ends when no rows or columns are left, or after 100 passes, waits included.
        while (gameView.sudokuInfo.sizeRow > 0 && gameView.sudokuInfo.sizeCol > 0 && taps++ < 100) {
            val info = gameView.sudokuInfo
            // Takes the first cell, in row-major order, that belongs to the picture (data 1) and
            // is still untouched (userData 0).
            val cell = (0 until info.sizeRow).flatMap { r -> (0 until info.sizeCol).map { c -> r to c } }
                .firstOrNull { (r, c) -> info.data[r][c] == 1 && info.userData[r][c] == 0 }
            // When no such cell exists but rows remain, it waits for the board to change instead
            // of tapping.
            if (cell == null) idle(1500) else tap(gameView, cell.first, cell.second)
        }
        idle(2000)
    }

    /**
     * A tier-0 player: the coin shop opens from the top, classic is refused with a toast and the
     * game stays hidden, and pop mode starts level 001.
     */
    @Test
    fun opensOnIndexAndStartsElimination_classicOpensAfterLevelTen() {
        val activity = start()
        assertEquals(View.VISIBLE, activity.findViewById<IndexLayout>(R.id.indexLayout).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<GameLayout>(R.id.gameLayout).visibility)

        click(activity, R.id.conBuyTopCoin)
        assertTrue(activity.indexShopCoinDialog.isShowing)
        activity.indexShopCoinDialog.dismiss()

        click(activity, R.id.llModelClassic)
        assertEquals("10关之后开启", toast())
        assertEquals(View.INVISIBLE, activity.findViewById<GameLayout>(R.id.gameLayout).visibility)

        val gameView = play(activity, 1)
        assertEquals(View.VISIBLE, activity.findViewById<GameLayout>(R.id.gameLayout).visibility)
        assertEquals("001", gameView.sudokuInfo.code)
        assertEquals(1, gameView.model)

        // Launches a second activity in the same test; controller now refers to that one.
        val classic = start(levelType = 1)
        val classicView = play(classic, 2)
        assertEquals("291", classicView.sudokuInfo.code)
        assertEquals(2, classicView.model)
    }

    @Test
    fun paintingPaysCoins_wrongCellCostsHp_rowsPop_solvedLevelWinsAndContinues() {
        val activity = start(levelType = 1)
        val gameView = play(activity, 1)
        // Level 291: 00100 / 01110 / 11111 / 00100 / 01110
        tap(gameView, 1, 1)
        // Row 1, column 1 is a picture cell, so it is painted (1) and pays 10 coins on top of the
        // 0 that start() set.
        assertEquals(1, gameView.sudokuInfo.userData[1][1])
        assertEquals(10L, CoinManager.getCoin())

        val hp = HpManager.getHp()
        // Row 1, column 0 is blank: the tap costs one HP and marks the cell -1.
        tap(gameView, 1, 0)
        assertEquals(hp - 1, HpManager.getHp())
        assertEquals(-1, gameView.sudokuInfo.userData[1][0])

        // Row 0 holds a single picture cell, so painting it completes the row, which pops and
        // leaves 4 rows.
        tap(gameView, 0, 2)
        assertEquals(4, gameView.sudokuInfo.sizeRow)

        solve(gameView)
        val win = activity.gameWinDialog
        assertTrue(win.isShowing)
        val coin = win.findViewById<TextView>(R.id.tvCoin).text.toString()
        // The win dialog shows the level's coins as "+N".
        assertTrue(coin, coin.startsWith("+") && coin.length > 1)
        CoinManager.setCoin(1000)
        win.rewardMultiplier = 3
        win.findViewById<View>(R.id.tvReward).performClick()
        idle(3000)
        // "+N".toInt() accepts the leading plus, so the expected text is N × 3 with no sign; for
        // example, "+12" becomes "36".
        assertEquals((coin.toInt() * 3).toString(), win.findViewById<TextView>(R.id.tvCoin).text.toString())

        win.findViewById<View>(R.id.ivContinue).performClick()
        idle(3000)
        draw(gameView)
        assertFalse(win.isShowing)
        // Continue loads the tier's next level, 334 here.
        assertEquals("334", gameView.sudokuInfo.code)
    }

    @Test
    fun aLevelSolvedBeforePaysATenthOfTheCoinsFromItsFirstTap() {
        val activity = start(levelType = 1)
        // 291 is marked finished before play, so its first correct tap pays 1 coin, a tenth of the
        // 10 that the previous test's first tap earned.
        TbImageDAO.changeFinish("291", true)
        tap(play(activity, 1), 1, 1)
        assertEquals(1L, CoinManager.getCoin())
    }

    @Test
    fun hpAtZeroOpensGameOver_videoRefillsAndPlayGoesOn_cancelLeaves() {
        val activity = start(levelType = 1)
        // With one HP left, the blank cell (0, 0) of level 291 ends the game.
        HpManager.setHp(1)
        val gameView = play(activity, 1)
        tap(gameView, 0, 0)
        val die = activity.gameDieDialog
        assertTrue(die.isShowing)

        // Continue refills HP to 3 in both HpManager and the board's hpNow, and play goes on.
        die.findViewById<View>(R.id.fw_dialog_win_bt_continue).performClick()
        idle(2000)
        assertFalse(die.isShowing)
        assertEquals(3, HpManager.getHp())
        assertEquals(3, gameView.hpNow)
        tap(gameView, 1, 1)
        assertEquals(1, gameView.sudokuInfo.userData[1][1])

        // Row 0 of 291 is 00100, so these three blank cells use up the 3 HP and the game-over
        // dialog comes back.
        for (col in intArrayOf(1, 3, 4)) tap(gameView, 0, col)
        assertTrue(die.isShowing)
        idle(2000)
        // Cancel leaves the game for the index screen.
        die.findViewById<View>(R.id.fw_dialog_win_bt_cancel).performClick()
        idle(2000)
        assertFalse(die.isShowing)
        assertEquals(View.INVISIBLE, activity.findViewById<GameLayout>(R.id.gameLayout).visibility)
    }

    @Test
    fun pauseContinuesOrLeaves_andKeepsItsSwitches() {
        val activity = start(levelType = 1)
        play(activity, 1)
        click(activity, R.id.ivPause)
        val pause = activity.gamePauseDialog
        assertTrue(pause.isShowing)
        // The three switches start on; one click each turns them off, and the second pause below
        // reads that back.
        for (id in intArrayOf(R.id.ivMusic, R.id.ivSound, R.id.ivVibration)) pause.findViewById<View>(id).performClick()
        pause.findViewById<View>(R.id.fw_dialog_win_bt_continue).performClick()
        idle()
        assertFalse(pause.isShowing)
        assertEquals(View.VISIBLE, activity.findViewById<GameLayout>(R.id.gameLayout).visibility)

        click(activity, R.id.ivPause)
        assertFalse(AppConfigUtil.SETTING_MUSIC_SWITCH.value<Boolean>())
        assertFalse(AppConfigUtil.SETTING_SOUND_SWITCH.value<Boolean>())
        assertFalse(AppConfigUtil.SETTING_SHOCK_SWITCH.value<Boolean>())
        // Cancel on the pause dialog leaves for the index screen.
        pause.findViewById<View>(R.id.fw_dialog_win_bt_cancel).performClick()
        idle(2000)
        assertFalse(pause.isShowing)
        assertEquals(View.INVISIBLE, activity.findViewById<GameLayout>(R.id.gameLayout).visibility)
    }

    @Test
    fun skipByVideoFillsTheSolutionAndWins() {
        val activity = start(levelType = 1)
        val gameView = play(activity, 1)
        click(activity, R.id.ivSkip)
        val skip = activity.gameSkipDialog
        assertTrue(skip.isShowing)
        skip.findViewById<View>(R.id.fw_dialog_win_bt_continue).performClick()
        // Waits up to 20 s of virtual time for the filled board to clear and the win dialog to
        // open.
        for (i in 0 until 20) if (!activity.gameWinDialog.isShowing) idle(1000)
        assertEquals(0, gameView.sudokuInfo.sizeRow * gameView.sudokuInfo.sizeCol)
        assertTrue(activity.gameWinDialog.isShowing)
    }

    @Test
    fun skillsMarkHintAndBombSpendStock_emptyStockBuysByVideo() {
        val activity = start(levelType = 1)
        // Both skill talents are set to 1 before play.
        AppConfigUtil.TALENTS_SKILL1.value(1)
        AppConfigUtil.TALENTS_SKILL2.value(1)
        val gameView = play(activity, 1)
        val hp = HpManager.getHp()
        // ivPaint2 switches to marking: a blank cell tapped in this mode is marked -1 and costs no
        // HP.
        click(activity, R.id.ivPaint2)
        tap(gameView, 0, 0)
        assertEquals(-1, gameView.sudokuInfo.userData[0][0])
        assertEquals(hp, HpManager.getHp())
        click(activity, R.id.ivPaint1)
        assertTrue(gameView.paintModel)

        val tips = AppConfigUtil.SKILL_TIP_NUM.value<Int>()
        // Hint: only the tapped cell is painted, its picture neighbour (1, 2) stays 0, and one tip
        // is spent.
        click(activity, R.id.ivPrompt)
        tap(gameView, 1, 1)
        assertEquals(1, gameView.sudokuInfo.userData[1][1])
        assertEquals(0, gameView.sudokuInfo.userData[1][2])
        assertEquals(tips - 1, AppConfigUtil.SKILL_TIP_NUM.value<Int>())

        click(activity, R.id.ivBomb)
        // A bomb on (3, 2) paints cells around it, such as (2, 1) and (4, 3), leaves (4, 4) at 0
        // and empties the bomb stock.
        tap(gameView, 3, 2)
        assertEquals(1, gameView.sudokuInfo.userData[2][1])
        assertEquals(0, gameView.sudokuInfo.userData[4][4])
        assertEquals(1, gameView.sudokuInfo.userData[4][3])
        assertEquals(0, AppConfigUtil.SKILL_BOMB_NUM.value<Int>())

        // With no bombs left, the button opens a buy dialog instead, and its video button adds one
        // bomb.
        click(activity, R.id.ivBomb)
        val buy = ShadowDialog.getLatestDialog() as TJDialog
        assertTrue(buy.isShowing)
        buy.findViewById<View>(R.id.tvBuyBomb).performClick()
        idle(2000)
        assertEquals(1, AppConfigUtil.SKILL_BOMB_NUM.value<Int>())
    }

    @Test
    fun talentUpgradeSpendsCoins_notEnoughCoinsIsRefused() {
        val activity = start(coins = 1200)
        click(activity, R.id.ivTalents)
        val talents = activity.talentsDialog
        assertTrue(talents.isShowing)
        val rows = talents.findViewById<ViewGroup>(R.id.recyclerView)
        // With 1200 coins, the second row's upgrade takes 1000 and lifts talent 2 to level 1,
        // which leaves 200.
        rows.getChildAt(1).findViewById<View>(R.id.llUpdate).performClick()
        idle()
        assertEquals(200L, CoinManager.getCoin())
        assertEquals(1, TalentUpgrade.getTalentLevel(2))

        // The first row's upgrade needs more than 200: the coins and talent 0's level of 3 stay as
        // they were, and a not-enough-coins toast shows.
        rows.getChildAt(0).findViewById<View>(R.id.llUpdate).performClick()
        idle()
        assertEquals(200L, CoinManager.getCoin())
        assertEquals(3, TalentUpgrade.getTalentLevel(0))
        assertEquals(activity.getString(R.string.app_no_coin), toast())
    }

    @Test
    fun offlineCoinsAccrueWithTimeAwayUpToTheCap_andTapCollects() {
        val activity = start(coins = 5)
        OfflineCoinManager.cachedCoin = 0
        OfflineCoinManager.lastTime = System.currentTimeMillis() - 60_000
        // Pause and resume work out the offline coins from lastTime: 60 s away yields 40.
        controller.pause().resume()
        assertEquals(40, OfflineCoinManager.getOfflineCoin())

        // 15 s × 500 = 7,500,000 ms, about 125 minutes away, yields 1000, the cap.
        OfflineCoinManager.lastTime = System.currentTimeMillis() - 15_000L * 500
        controller.pause().resume()
        assertEquals(1000, OfflineCoinManager.getOfflineCoin())

        // Tapping the offline coin view adds the 1000 to the 5 coins that start() set, and resets
        // the stored amount to 0.
        assertTrue(activity.findViewById<View>(R.id.offLineCoinView).performClick())
        assertEquals(1005L, CoinManager.getCoin())
        assertEquals(0, OfflineCoinManager.getOfflineCoin())
    }

    @Test
    fun settingsSwitchesKeepState_resetAsksAndResets_menuPagesOpen() {
        val activity = start()
        // Moves to index 1 so that the reset's return to 0 can be seen.
        LevelManager.advanceLevel()
        click(activity, R.id.ivIndexSetting)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.settingLayout).visibility)
        assertTrue(activity.isSettingOpen)
        // Three clicks turn all the switches off; a fourth click on sound turns it back on.
        for (id in intArrayOf(R.id.ivMusic, R.id.ivSound, R.id.ivVibration)) click(activity, id)
        assertFalse(AppConfigUtil.SETTING_MUSIC_SWITCH.value<Boolean>())
        assertFalse(AppConfigUtil.SETTING_SOUND_SWITCH.value<Boolean>())
        assertFalse(AppConfigUtil.SETTING_SHOCK_SWITCH.value<Boolean>())
        click(activity, R.id.ivSound)
        assertTrue(AppConfigUtil.SETTING_SOUND_SWITCH.value<Boolean>())

        click(activity, R.id.rlMenuReset)
        val reset = ShadowDialog.getLatestDialog() as TJDialog
        assertTrue(reset.isShowing)
        assertEquals(1, LevelManager.getCurrentIndex())
        // Confirming the reset dialog sets the level index back to 0 at once, with no idling.
        reset.findViewById<View>(R.id.fw_dialog_win_bt_continue).performClick()
        assertEquals(0, LevelManager.getCurrentIndex())

        val frame = activity.findViewById<FrameLayout>(R.id.frameLayout)
        // The about and music pages open as the frame's only child, and ivBack removes them.
        for (row in intArrayOf(R.id.rlMenuAbout, R.id.rlMenuMusic)) {
            click(activity, row)
            assertTrue(activity.isMenuOpen)
            assertEquals(1, frame.childCount)
            frame.findViewById<View>(R.id.ivBack).performClick()
            idle()
            assertEquals(0, frame.childCount)
        }
        for (row in intArrayOf(R.id.rlMenuPrivacy, R.id.rlMenuTerms)) {
            click(activity, row)
            // Privacy and terms each start another activity; nextStartedActivity also takes the
            // recorded intent off the queue, so each check sees its own.
            assertTrue(shadowOf(activity).nextStartedActivity != null)
        }
    }

    @Test
    fun tutorialRunsItsStepsOnLevel001ToTheEnd() {
        val activity = start()
        val gameView = play(activity, 1)
        val tutorials = activity.findViewById<TutorialsLayout>(R.id.tutorialsLayout)
        val next = tutorials.findViewById<View>(R.id.btTutorialsNext)
        assertEquals(View.VISIBLE, tutorials.visibility)
        // Steps 1 to 4 advance through the Next button; idling before each click lets the step's
        // animation finish.
        for (stage in 1..4) {
            assertEquals(stage, tutorials.stepIndex)
            idle(2000)
            next.performClick()
            idle(2500)
        }
        // Level 001: 11011 / 11101 / 11111 / 10100 / 01111; the stages walk rows 2, 1, the lone
        // cell of the old row 3, row 0 and then column 2.
        val stageTaps = listOf(
            listOf(2 to 0, 2 to 1, 2 to 2, 2 to 3, 2 to 4),
            listOf(1 to 0, 1 to 1, 1 to 2, 1 to 4),
            listOf(1 to 2),
            listOf(0 to 0, 0 to 1, 0 to 3, 0 to 4),
            listOf(1 to 2)
        )
        // Five tap lists, for steps 5 to 9, are sent through the window; the last list leaves the
        // index at 9 and hides the overlay.
        for ((i, taps) in stageTaps.withIndex()) {
            assertEquals(5 + i, tutorials.stepIndex)
            for ((row, col) in taps) tap(gameView, row, col, activity.window.decorView)
            idle(2500)
        }
        assertEquals(9, tutorials.stepIndex)
        assertEquals(View.GONE, tutorials.visibility)
    }

    @Test
    fun tutorialSkipFreesTheBoard_aNewRunStartsAtItsFirstStage() {
        val activity = start()
        val gameView = play(activity, 1)
        val tutorials = activity.findViewById<TutorialsLayout>(R.id.tutorialsLayout)
        for (stage in 1..4) {
            idle(2000)
            tutorials.findViewById<View>(R.id.btTutorialsNext).performClick()
            idle(2500)
        }
        // Completing step 5's row through the window moves the tutorial to step 6.
        for (col in 0..4) tap(gameView, 2, col, activity.window.decorView)
        idle(2500)
        assertEquals(6, tutorials.stepIndex)
        // Skip hides the overlay and frees the board: a tap on (0, 0), which step 6 did not ask
        // for, now paints the cell.
        tutorials.findViewById<View>(R.id.tvSkip).performClick()
        idle(2000)
        tap(gameView, 0, 0, activity.window.decorView)
        assertEquals(1, gameView.sudokuInfo.userData[0][0])
        // These taps complete row 0, which is 11011 in level 001.
        for (col in intArrayOf(1, 3, 4)) tap(gameView, 0, col, activity.window.decorView)
        assertEquals(View.GONE, tutorials.visibility)

        // Leaving and replaying level 001 restarts the tutorial at step 1, with Next and Skip
        // shown again.
        activity.exitGame()
        idle(3000)
        play(activity, 1)
        assertEquals(1, tutorials.stepIndex)
        val next = tutorials.findViewById<View>(R.id.btTutorialsNext)
        assertTrue(next.isShown && next.alpha == 1f)
        assertTrue(tutorials.findViewById<View>(R.id.tvSkip).isShown)
    }

    @Test
    fun backFromIndexReturnsToTheIsland() {
        val activity = start()
        // Back on the index screen finishes NoWarActivity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
