/*
 * Plays the number-match game end to end under Robolectric, from the home page through endless
 * boards, daily calendar games, tips, settings, the tutorial and both rankings. Each test begins
 * with start(), which resets shared state and opens the activity. It then acts through clicks, or
 * through touches that tap() sends to the GameView, and checks the game config, the current page,
 * the top dialog, the Paper "game_config" book, PrefStore keys and what AppServer received. Looper
 * time only moves when idle() or waitFor() moves it, so every action is followed by one of them
 * before its result is read.
 */
package com.app.brain.num.match

import android.content.Intent
import android.content.pm.Signature
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.app.brain.num.match.canvas.GameView
import com.app.brain.num.match.dialog.CalendarCompleteDialog
import com.app.brain.num.match.dialog.CalendarTipDialog
import com.app.brain.num.match.dialog.CalendarTrophyDialog
import com.app.brain.num.match.dialog.CompleteDialog2
import com.app.brain.num.match.dialog.SettingDialog2
import com.app.brain.num.match.dialog.TipGiftDialog
import com.app.brain.num.match.dialog.TutorialCompleteDialog
import com.app.brain.num.match.dialog.TutorialDialog
import com.app.brain.num.match.info.GameArchiveInfo
import com.app.brain.num.match.utils.AppConfigHelper
import com.app.brain.num.match.utils.CalendarInfo
import com.app.brain.num.match.utils.ClickThrottle
import com.app.brain.num.match.utils.MediaPlayerUtil
import com.app.common.FeedbackDialog
import com.app.sdk.AppSdk
import io.paperdb.Paper
import server.AppServer
import com.app.brain.num.match.dialog.RankingDialog
import com.app.brain.num.match.dialog.RankingNameEditDialog
import com.app.brain.num.match.dialog.ChooseTeamDialog
import com.app.core.tools.PrefStore
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import com.dravorio.island.together.mi.R
import com.app.brain.num.match.info.GameInfo
import env.AppEnv
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.app.common.startAds
import org.junit.Test
import com.app.common.releasePrefWriters
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.Calendar

/**
 * The fixed 360x720 dp xhdpi screen gives every test the same layout, so the cell rects that tap()
 * touches do not change from run to run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class NumberMatchTest {
    /**
     * Moves the main looper's clock on by ms, 1500 by default, and runs every task that falls due.
     * Real time does not pass, so work on other threads gets no time to finish.
     */
    private fun idle(ms: Long = 1500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Idles the main looper (up to 10 s of its clock) while background work (saves, requests) catches up, until [done]; up to 30 s of real time. */
    private fun waitFor(done: () -> Boolean) {
        // Sets a real-time limit of 30 s, counted in nanoseconds.
        val deadline = System.nanoTime() + 30_000_000_000L
        var clock = 0L
        while (!done() && System.nanoTime() < deadline) {
            Thread.sleep(50)
            // Each round adds 100 to clock, so the looper's clock moves only in the first 100
            // rounds, about 10 s of looper time. After that idle(0) runs only the tasks already
            // due, while real time keeps going for background threads.
            idle(if (clock < 10_000) 100 else 0)
            clock += 100
        }
        // Fails the test if done() still does not hold when the deadline passes.
        assertTrue(done())
    }

    /** Opens the game as the island's other-games row does: an Intent naming the activity. */
    private fun start(): NumberMatchActivity {
        val app = RuntimeEnvironment.getApplication()
        // Interrupts pool threads that a previous test left stuck in a SharedPreferences commit,
        // before this test queues work on the same pool.
        releasePrefWriters()
        AppEnv.init(app)
        AppEnv.localConfig.appId = "island-test"
        AppEnv.localConfig.appToken = "token-test"
        // A signed package, as an installed app is: the ranking requests need the app's signature.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0102"))
        AppServer.start()
        // The last click time is shared static state that carries over from one test to the next,
        // so it is reset to 0 before any click.
        ClickThrottle.lastClickTime = 0
        // setup() takes the activity through create, start and resume. The Intent names the
        // activity directly, as the launching row does.
        val activity = Robolectric.buildActivity(NumberMatchActivity::class.java, Intent(app, NumberMatchActivity::class.java)).setup().get()
        // Runs 1.5 s of looper tasks that startup posted before the tests read any views.
        idle()
        return activity
    }

    private fun NumberMatchActivity.game() = viewBinding.gameInclude.game.viewBinding.gameView

    /**
     * Clicking btIndexContinue starts a fresh endless board, which the first test expects to be
     * named "main_thread" and to hold 27 cells.
     */
    private fun NumberMatchActivity.newGame(): GameView {
        findViewById<View>(R.id.btIndexContinue).performClick()
        idle()
        return game()
    }

    /** Replaces the board with [nums] in reading order. */
    private fun GameView.board(vararg nums: Int) {
        // Rebuilds the list in place, so the config keeps the same list object. Example: board(1,
        // 9) makes cells with index 0 and 1, holding 1 and 9, both with numAlpha 1.
        config.gameInfoList.clear()
        nums.forEachIndexed { i, n -> config.gameInfoList.add(GameInfo().also { it.index = i; it.num = n; it.numAlpha = 1f }) }
    }

    private fun GameView.tap(vararg cells: Int) {
        cells.forEach {
            // Targets the centre of the cell's rect, so each tap lands inside the cell at any cell
            // size.
            val rect = getCellRect(it)
            val time = SystemClock.uptimeMillis()
            // The down and the up share downTime and are 50 ms apart, so together they make one
            // short press.
            dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0))
            dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0))
            // Gives each tap 800 ms of looper time before the next tap or assertion, so any
            // animation the tap starts has run.
            idle(800)
        }
    }

    @Test
    fun homeOpensAndNewGameStartsTheEndlessBoard() {
        val activity = start()
        // The activity opens on the "index" page.
        assertEquals("index", activity.currentPage)
        // The top teams come from the team ranking.
        waitFor { activity.findViewById<TextView>(R.id.tvTeamName1).text.toString() in AppServer.teams.values }
        // The new endless board is named "main_thread", shows the game include and starts with 27
        // cells.
        val game = activity.newGame()
        assertEquals("game", activity.currentPage)
        assertEquals(View.VISIBLE, activity.viewBinding.gameInclude.game.visibility)
        assertEquals("main_thread", game.config.name)
        assertEquals(27, game.config.gameInfoList.size)
    }

    @Test
    fun pairsScoreRowsGoAndAnEmptiedBoardLevelsUp() {
        val activity = start()
        val game = activity.newGame()
        game.board(1, 9, 2, 8, 3, 7, 4, 6, 5, 5)
        // A cell tapped again is unselected and pairs with nothing.
        game.tap(0, 0, 1, 1, 0, 2)
        assertEquals(0, game.config.score)
        // The four pairs (1,9), (2,8), (3,7) and (4,6) each sum to ten and score 1 point each,
        // giving 4.
        game.tap(0, 1, 2, 3, 4, 5, 6, 7)
        assertEquals(4, game.config.score)
        // 5 and 5 across the row end: 4 points, both rows full (+20), board empty (+150, level 2).
        // The energy cell counts though its row clears; the emptied board shows no "no moves" hand.
        game.config.gameInfoList[8].isEnergy = true
        game.tap(8, 9)
        // The score is traced as 4 + 4 + 20 + 150 = 178.
        assertEquals(178, game.config.score)
        assertEquals(2, game.config.level)
        // The energy cell cleared in the last pair raised the local team energy count from 0 to 1.
        assertEquals(1, PrefStore.getInt("nm_rank_team_local_energy", 0))
        assertFalse(activity.viewBinding.gameInclude.game.noNumberMatchShown)
        // After 2.5 s the level 2 board is refilled to 27 cells.
        idle(2500)
        assertEquals(27, game.config.gameInfoList.size)
    }

    /**
     * Dialogs are added as children of dialogLayout, so the last child is the one on top.
     */
    private fun NumberMatchActivity.topDialog() = viewBinding.dialogLayout.getChildAt(viewBinding.dialogLayout.childCount - 1)

    @Test
    fun addAppendsTheLiveDigitsAndAHintMarksAPair() {
        val activity = start()
        val game = activity.newGame()
        // Sets the tip count to 3 before the hint button is pressed.
        AppConfigHelper.getPrefs().saveIntAsync(3, "game_tools_tip_num")
        activity.findViewById<View>(R.id.btAddNumber).performClick()
        idle(2500)
        // All 27 digits of the fresh board are appended, giving 54 cells.
        assertEquals(54, game.config.gameInfoList.size)
        assertEquals(3, game.config.addNumber)
        activity.findViewById<View>(R.id.btTip).performClick()
        idle()
        // The hint stores its pair in tipArray. The next assertion checks that it is one of the
        // pairs that findMatchPairs() returns.
        val tip = game.config.tipArray!!
        assertTrue(game.findMatchPairs().any { it.contentEquals(tip) })
        // The hint spent one tip, so the count goes from 3 to 2.
        assertEquals(2, AppConfigHelper.getToolTipNum())
    }

    @Test
    fun noPairAndNoChargesEndsInTheResultWithReplayAndHome() {
        val activity = start()
        val game = activity.newGame()
        // After 3 and 7 clear, only 1 and 2 are left. With addNumber set to 0 the game has no move
        // left, so it ends.
        game.board(3, 7, 1, 2)
        game.config.addNumber = 0
        game.tap(0, 1)
        val result = activity.topDialog() as CompleteDialog2
        // The result dialog shows its right background animation.
        assertEquals(View.VISIBLE, result.binding.rightBgAnimView.visibility)
        result.binding.btReplay.performClick()
        idle()
        // Replay starts a new 27-cell board with the score reset to 0.
        assertEquals(27, game.config.gameInfoList.size)
        assertEquals(0, game.config.score)
        // Ends a second game the same way, to test the Home button.
        game.board(3, 7, 1, 2)
        game.config.addNumber = 0
        game.tap(0, 1)
        (activity.topDialog() as CompleteDialog2).binding.btHome.performClick()
        idle()
        assertEquals("index", activity.currentPage)
    }

    @Test
    fun aDayLostWithoutAPointStillEndsInItsResult() {
        val activity = start()
        // onStartGame with today's date string opens today's calendar game.
        activity.onStartGame(CalendarInfo.getInfo().getDateString())
        idle()
        val game = activity.game()
        game.board(1, 3)
        // Allows exactly one addition, so the single click on btAddNumber uses the last one.
        game.config.addNumber = 1
        // The last addition leaves no pair: the day is lost with a score of 0.
        activity.findViewById<View>(R.id.btAddNumber).performClick()
        idle(3000)
        assertEquals(0, game.config.score)
        // A calendar day ends in CalendarCompleteDialog even when the score is 0.
        assertTrue(activity.topDialog() is CalendarCompleteDialog)
    }

    @Test
    fun aGameInProgressIsSavedAndContinueResumesIt() {
        val activity = start()
        val game = activity.newGame()
        // Takes the first pair the board reports, so the test works on any generated board.
        val pair = game.findMatchPairs().first()
        game.tap(pair[0], pair[1])
        // The save is written in the background, so the test waits until the archive stored under
        // "main_thread" holds the current score.
        waitFor { Paper.book("game_config").read<GameArchiveInfo>("main_thread")?.score == game.config.score }
        val nums = game.config.gameInfoList.map { it.num }
        val score = game.config.score
        activity.findViewById<View>(R.id.ivGameBack).performClick()
        idle()
        assertEquals("index", activity.currentPage)
        // With a game in progress, the home page shows btIndexNewGame, and that button resumes the
        // game.
        val resume = activity.findViewById<View>(R.id.btIndexNewGame)
        assertEquals(View.VISIBLE, resume.visibility)
        resume.performClick()
        idle()
        // The resumed board holds the same digits in the same order, and the same score.
        assertEquals(nums, game.config.gameInfoList.map { it.num })
        assertEquals(score, game.config.score)
    }

    @Test
    fun aDayOfTheCalendarIsPlayedDoneCountedAndAFullMonthGivesTheTrophy() {
        val activity = start()
        val calendar = activity.viewBinding.calendarInclude.calendar
        // Opens the calendar page. On a first visit it also shows CalendarTipDialog.
        activity.findViewById<View>(R.id.llMainCalendar).performClick()
        idle()
        assertEquals("calendar", activity.currentPage)
        // The first visit explains the calendar on two pages.
        val tip = activity.topDialog() as CalendarTipDialog
        // The first click turns to the tip's second page, and the second click closes the dialog.
        tip.findViewById<View>(R.id.btContinue).performClick()
        tip.findViewById<View>(R.id.btContinue).performClick()
        assertFalse(tip.isAttachedToWindow)
        // Every other day of this month is already done.
        val today = CalendarInfo.getInfo().getDateString()
        val book = Paper.book("game_config")
        // Every day of this month except today is written as complete, so finishing today
        // completes the whole month.
        CalendarInfo.getInfo().days.map { it.getDateString() }.filter { it != today }.forEach {
            book.write(it, GameArchiveInfo().apply { name = it; score = 500; targetScore = 400; isFail = true; isComplete = true })
        }
        // Plays today, so the game config is named after today's date string.
        activity.findViewById<View>(R.id.btCalendarPlay).performClick()
        idle()
        val game = activity.game()
        assertEquals(today, game.config.name)
        // Back from two quick pairs (the second one's save is throttled): the day shows its score.
        game.board(1, 9, 2, 8, 5)
        // Two pairs: (1,9) and (2,8).
        game.tap(0, 1, 2, 3)
        activity.findViewById<View>(R.id.ivGameBack).performClick()
        // Leaving the game updates the chosen day's progress to 2, one for each pair, once the
        // save has landed.
        waitFor { calendar.viewBinding.calendarView.getChooseCanvasInfo()?.progress == 2 }
        activity.findViewById<View>(R.id.btCalendarPlay).performClick()
        idle()
        // Playing the day again keeps its target score, which lies between 400 and 600.
        assertTrue(game.config.targetScore in 400..600)
        game.board(3, 7, 1, 2)
        game.config.addNumber = 0
        // Starting at the target means the last pair ends the game at or above it, so today counts
        // as complete.
        game.config.score = game.config.targetScore
        game.tap(0, 1)
        // Today's archive turns complete, and the month's trophy dialog comes on top.
        waitFor { book.read<GameArchiveInfo>(today)?.isComplete == true && activity.topDialog() is CalendarTrophyDialog }
        val trophy = activity.topDialog() as CalendarTrophyDialog
        // Taking the reward returns to the calendar page.
        trophy.binding.btReward.performClick()
        idle()
        assertEquals("calendar", activity.currentPage)
        val days = CalendarInfo.getInfo().days.size
        // All days of the month are counted, for example "30/30" in a 30-day month.
        assertEquals("$days/$days", calendar.viewBinding.tvCalendarTrophyNumber.text.toString())
        assertTrue(calendar.viewBinding.calendarView.getChooseCanvasInfo()!!.isComplete)
        val month = calendar.viewBinding.tvDate.text.toString()
        // Moving to the previous month changes the date label.
        calendar.viewBinding.ivLastMonth.performClick()
        idle()
        assertFalse(month == calendar.viewBinding.tvDate.text.toString())
    }

    @Test
    fun aPastMonthFinishedGivesItsOwnTrophyWithItsGift() {
        val activity = start()
        val last = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        // Calendar.MONTH counts from 0, so 1 is added for getInfo's month argument.
        val month = CalendarInfo.getInfo(last[Calendar.YEAR], last[Calendar.MONTH] + 1)
        val days = month.days.map { it.getDateString() }
        // Marks every day of last month complete except the first. days[0] is then played below.
        days.drop(1).forEach {
            Paper.book("game_config").write(it, GameArchiveInfo().apply { name = it; score = 500; targetScore = 400; isFail = true; isComplete = true })
        }
        activity.onStartGame(days[0])
        idle()
        val game = activity.game()
        game.board(3, 7, 1, 2)
        game.config.addNumber = 0
        game.config.score = game.config.targetScore
        game.tap(0, 1)
        // Finishing the last open day of a past month also brings up that month's trophy.
        waitFor { activity.topDialog() is CalendarTrophyDialog }
        idle()
        val trophy = activity.topDialog() as CalendarTrophyDialog
        // The trophy is labelled with that month's getYearMonth() text.
        assertEquals(month.getYearMonth(), trophy.binding.trophyImageView.trophyInfo!!.text)
        assertEquals(View.VISIBLE, trophy.binding.ivGift.visibility)
        // The gift on the trophy opens TipGiftDialog.
        trophy.binding.ivGift.performClick()
        assertTrue(activity.topDialog() is TipGiftDialog)
    }

    @Test
    fun theRewardedVideoGivesFourTipsAndRefillsThemAtZero() {
        val activity = start()
        // Sets the ad SDK up again for this test, since pending ad work from an earlier test stays
        // with that test's looper.
        startAds(RuntimeEnvironment.getApplication())
        AppSdk.onCreate(activity)
        // Gives the SDK 10 s of looper time to set itself up before a video is asked for.
        idle(10000)
        AppConfigHelper.getPrefs().saveIntAsync(3, "game_tools_tip_num")
        val gift = TipGiftDialog(activity)
        gift.show()
        idle()
        // Continue plays the rewarded video. When it is done, the tip count has gone from 3 to 7,
        // four more.
        gift.binding.btContinue.performClick()
        idle(2000)
        assertEquals(7, AppConfigHelper.getToolTipNum())
        activity.newGame()
        // Sets the tip count to 0, so the hint button cannot spend a tip it already has.
        AppConfigHelper.getPrefs().saveIntAsync(0, "game_tools_tip_num")
        activity.findViewById<View>(R.id.btTip).performClick()
        idle(2000)
        // From 0 the count ends at 3, which matches four tips granted and one spent on the hint.
        assertEquals(3, AppConfigHelper.getToolTipNum())
    }

    @Test
    fun settingsKeepTheSwitchesAndOpenTheirPages() {
        val activity = start()
        activity.findViewById<View>(R.id.ivIndexSetting).performClick()
        idle()
        val settings = activity.topDialog() as SettingDialog2
        // Resets the click time before each toggle and sends a down and an up at (5,5), a point
        // inside the switch.
        val toggle = { switch: View ->
            ClickThrottle.lastClickTime = 0
            val time = SystemClock.uptimeMillis()
            switch.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
            switch.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
            idle()
        }
        toggle(settings.binding.switchSound)
        // The sound switch starts on, so one toggle stores false under "setting_sound_switch".
        assertFalse(AppConfigHelper.getPrefs().readBoolean("setting_sound_switch", true))
        // The music plays while its switch is on (Robolectric's player is told the track's length).
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
        // Turns the music on. Together with the next toggle, the test checks that one switch both
        // starts and stops the same player.
        toggle(settings.binding.switchMusic)
        val music = MediaPlayerUtil.create(activity).player!!
        assertTrue(music.isPlaying)
        toggle(settings.binding.switchMusic)
        assertFalse(music.isPlaying)
        settings.binding.llPrivacy.performClick()
        // The privacy row starts an activity whose data ends with "/privacy", and the terms row
        // one that ends with "/term".
        assertTrue(shadowOf(activity).nextStartedActivity.data.toString().endsWith("/privacy"))
        settings.binding.llTerm.performClick()
        assertTrue(shadowOf(activity).nextStartedActivity.data.toString().endsWith("/term"))
        // Feedback opens a FeedbackDialog, which is found through ShadowDialog rather than
        // dialogLayout.
        settings.binding.llFeedback.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is FeedbackDialog)
        // Tutorial opens a TutorialDialog as the top dialog.
        settings.binding.llTutorial.performClick()
        idle()
        assertTrue(activity.topDialog() is TutorialDialog)
    }

    @Test
    fun theTutorialRunsItsStepsToItsCompleteDialog() {
        val activity = start()
        val tutorial = TutorialDialog(activity)
        tutorial.show()
        // The step's hint shows, box and text, for most of each loop of the hand (it fades out between loops).
        val shown = { tutorial.step == 1 && generateSequence<View>(tutorial.binding.tvHint) { it.parent as? View }.all { it.alpha == 1f } }
        // Long.MAX_VALUE means "not shown", and uptime minus Long.MAX_VALUE is negative, so the
        // loop keeps running.
        var since = Long.MAX_VALUE
        var tasks = 0
        // Runs one looper task at a time and stops once the hint has stayed shown for 800 ms of
        // uptime. After 5000 tasks it stops anyway, and the assertion below then fails.
        while (SystemClock.uptimeMillis() - since < 800 && tasks++ < 5000) {
            shadowOf(Looper.getMainLooper()).runOneTask()
            // Any task that hides the hint resets since, so only an unbroken 800 ms counts.
            since = if (!shown()) Long.MAX_VALUE else minOf(since, SystemClock.uptimeMillis())
        }
        assertTrue(shown())
        val board = tutorial.binding.gameView
        // Five tutorial pairs are tapped in order, and they bring the tutorial to step 51.
        listOf(intArrayOf(2, 3), intArrayOf(0, 5), intArrayOf(6, 7), intArrayOf(9, 10), intArrayOf(8, 14)).forEach {
            board.tap(*it)
            idle()
        }
        assertEquals(51, tutorial.step)
        // The tutorial's add button takes it from step 51 to step 61.
        tutorial.binding.btAdd.performClick()
        idle(3000)
        assertEquals(61, tutorial.step)
        board.tap(8, 10)
        assertEquals(62, tutorial.step)
        // The last two pairs clear the tutorial board and bring up TutorialCompleteDialog.
        board.tap(6, 12, 7, 13)
        idle()
        assertTrue(activity.topDialog() is TutorialCompleteDialog)
    }

    @Test
    fun theLeaderboardLoadsSwitchesUploadsAndRenames() {
        val activity = start()
        val game = activity.newGame()
        game.board(3, 7, 1, 2)
        game.config.addNumber = 0
        // Clearing one pair from a score of 0 ends the game with 1 point.
        game.tap(0, 1)
        // The ending sends that score to AppServer under ranking code "main".
        waitFor { AppServer.scores.any { it.rankingCode == "main" && it.score == 1L } }
        (activity.topDialog() as CompleteDialog2).binding.btReplay.performClick()
        idle()
        activity.findViewById<View>(R.id.ivGameRanking).performClick()
        val ranking = activity.topDialog() as RankingDialog
        // The list is read only after loading has finished and at least one row is present.
        waitFor { !ranking.loading && ranking.binding.llList.childCount >= 1 }
        ranking.binding.tvWeek.performClick()
        assertTrue(ranking.binding.tvWeek.isSelected)
        // The selected tab's white label stands on the tab's colour.
        assertEquals(activity.getColor(R.color.app_common_primary), (ranking.binding.tvWeek.background.current as ColorDrawable).color)
        waitFor { !ranking.loading && ranking.binding.llList.childCount >= 1 }
        // Rename opens RankingNameEditDialog as the top dialog.
        ranking.findViewById<View>(R.id.btRename).performClick()
        idle()
        val edit = activity.topDialog() as RankingNameEditDialog
        edit.binding.etName.setText("Ann")
        waitFor { edit.binding.etName.text.toString() == "Ann" }
        edit.binding.btContinue.performClick()
        // Confirming sends the new name to AppServer.
        waitFor { AppServer.names.containsValue("Ann") }
        idle()
        val rows = ranking.binding.llList
        // After the list reloads, one of its rows shows the new name.
        waitFor { !ranking.loading && (0 until rows.childCount).any { (rows.getChildAt(it) as TextView).text.contains("Ann") } }
    }

    @Test
    fun theTeamRankingListsTeamsLetsOneBeChosenAndShowsItsRank() {
        val activity = start()
        // The team-rank row starts CountryRankActivity, and the test builds that activity from the
        // Intent it captured.
        activity.findViewById<View>(R.id.llIndexCountryRank).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        val teams = Robolectric.buildActivity(CountryRankActivity::class.java, intent).setup().get()
        // The ranking lists one item for each team that AppServer knows.
        waitFor { teams.rankItems.size == AppServer.teams.size }
        teams.findViewById<View>(R.id.btChoose).performClick()
        val choose = ShadowDialog.getLatestDialog() as ChooseTeamDialog
        val list = choose.baseView.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.childCount == AppServer.teams.size }
        // Chooses the second team in the list. The title then shows the second value of
        // AppServer.teams.
        list.getChildAt(1).performClick()
        waitFor { teams.mViewBinding.tvTeamName.text.toString() == AppServer.teams.values.elementAt(1) }
        assertFalse(choose.isShowing)
        // Choosing a team sets "is_country_rank_choose_team" and closes the dialog, and the page
        // then shows a rank.
        assertTrue(PrefStore.getBoolean("is_country_rank_choose_team"))
        assertTrue(teams.mViewBinding.tvRank.text.isNotEmpty())
    }
}
