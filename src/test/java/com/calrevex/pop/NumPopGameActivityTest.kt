/*
 * Plays the number-pop activity through its views on a fixed 360x640dp xhdpi screen. Before each
 * test, cached PrefStore instances are dropped and ads are set up. Each test then opens the
 * activity, waits for all 70 level rows and feeds synthetic touches placed by the game view's
 * canvas config. setBoard overwrites block numbers so every chain has known values. After each
 * action the main looper's clock is advanced, because dialogs, pops and refills run on it. Checks
 * cover score, steps left, the hammer, the result dialog and the best stars kept per level.
 */
package com.calrevex.pop

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.manager.ActivityManager
import com.app.core.tools.PrefStore
import env.AppEnv
import com.dravorio.island.together.mi.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import com.app.common.startAds
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NumPopGameActivityTest {

    private lateinit var activity: NumPopGameActivity

    /** What App.onCreate sets up for the ads, until the island's start is in the build. */
    @Before
    fun startApp() {
        val app = RuntimeEnvironment.getApplication()
        PrefStore.instances.clear()
        // The Application object is new for each test, but AppEnv is initialised only once per
        // JVM. So later tests re-register only the ActivityManager lifecycle callbacks.
        if (AppEnv.isInitialized()) app.registerActivityLifecycleCallbacks(ActivityManager) else AppEnv.init(app)
        startAds(app)
    }

    /** Starts the game with the Intent the island's other-games row sends, and waits for the level list. */
    private fun open() {
        val context: Context = RuntimeEnvironment.getApplication()
        activity = Robolectric.buildActivity(NumPopGameActivity::class.java,
            Intent(context, NumPopGameActivity::class.java)).setup().get()
        // The level list loads in the background: up to 30 s of real time on a loaded machine.
        val deadline = System.nanoTime() + 30_000_000_000L
        // Sleeping gives the background loader real time, and idle(0) runs what it has posted to
        // the main thread. 70 is the full level count that the first test asserts.
        while (activity.levelRecyclerView.childCount < 70 && System.nanoTime() < deadline) { Thread.sleep(10); idle(0) }
        idle(10000)
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due, so timed
     * UI steps need no real waiting.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun startLevel(position: Int) {
        activity.levelRecyclerView.getChildAt(position).performClick()
        idle(1000)
    }

    private fun closeHelp() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.btClose).performClick()

    /**
     * Maps a row-major cell index to the centre of that cell. With 6 columns, index 8 is column 2,
     * row 1: x = originX + 2.5 * cellSize and y = originY + 1.5 * cellSize.
     */
    private fun touch(action: Int, index: Int) {
        val config = activity.gameView.canvasConfig
        val x = config.originX + (index % config.columnCount + 0.5f) * config.cellSize
        val y = config.originY + (index / config.columnCount + 0.5f) * config.cellSize
        activity.gameView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))
    }

    /**
     * Sends down on the first cell, one move per later cell and up on the last, then gives 600 ms
     * for pops and refills. Two cells give down, move and up, with the last two on the same cell.
     */
    private fun drag(vararg cells: Int) {
        touch(MotionEvent.ACTION_DOWN, cells[0])
        cells.drop(1).forEach { touch(MotionEvent.ACTION_MOVE, it) }
        touch(MotionEvent.ACTION_UP, cells.last())
        idle(600)
    }

    /** Gives every cell the number 5 and no special style, then the listed numbers. */
    private fun setBoard(vararg numbers: Pair<Int, Int>) {
        // Style is reset too, so no leftover special block clears extra cells.
        activity.gameView.gameConfig.blocks.forEach { it.number = 5; it.style = 0 }
        numbers.forEach { (index, number) -> activity.gameView.gameConfig.blocks[index].number = number }
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun starRes(item: View, id: Int) = shadowOf(item.findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun opensOnTheLevelListWithStarsAndStartsALevelWithHelpFirst() {
        RuntimeEnvironment.getApplication().getSharedPreferences("pop_num_level_config", 0)
            .edit().putInt("star_5", 2).commit()
        open()
        val list = activity.levelRecyclerView
        assertEquals(70, list.childCount)
        assertEquals("70", list.getChildAt(69).findViewById<TextView>(R.id.tvLevel).text.toString())
        // Child 4 is level 5; with star_5 stored as 2, its second star must be on and its third
        // off.
        assertEquals(R.drawable.num_pop_image_list_item_star_on, starRes(list.getChildAt(4), R.id.ivStar2))
        assertEquals(R.drawable.num_pop_image_list_item_star_off, starRes(list.getChildAt(4), R.id.ivStar3))
        assertEquals(View.INVISIBLE, activity.gameView.visibility)

        startLevel(6) // level 7: 6 columns, 7 rows
        assertEquals(View.VISIBLE, activity.gameView.visibility)
        assertEquals(7, activity.gameView.gameConfig.blocks.size / 6)
        assertEquals("25", text(R.id.tvStepNum))
        val help = ShadowDialog.getLatestDialog()
        assertTrue(help is HelpDialog && help.isShowing)
        closeHelp()
        assertTrue(!help.isShowing)

        activity.findViewById<View>(R.id.btBack).performClick()
        idle(1000)
        startLevel(0)
        // The same dialog object still being latest means starting level 1 opened no new help
        // dialog.
        assertSame(help, ShadowDialog.getLatestDialog()) // help opens by itself only once
    }

    @Test
    fun aChainOfEqualOrTenPopsScoresSpendsAStepAndRefills() {
        open()
        startLevel(0) // 6 x 6
        closeHelp()
        setBoard(5 to 3, 6 to 3, 7 to 7)
        drag(5, 6) // the end of one row does not chain to the start of the next
        assertEquals(0, activity.score)

        // This is the block directly above cell 6 in the 6-wide grid; once 6 pops, it should fall
        // into slot 6.
        val above = activity.gameView.gameConfig.blocks[0]
        drag(6, 7)
        val blocks = activity.gameView.gameConfig.blocks
        // 3 and 7 sum to ten, so the pair pops; 4 is the expected score for this two-cell chain,
        // and one step is spent.
        assertEquals(4, activity.score)
        assertEquals("分数:4", text(R.id.tvScore))
        assertEquals("24", text(R.id.tvStepNum))
        assertSame(above, blocks[6])
        // Its y must be exactly one cell below the top row, so the fall has finished within the
        // 600 ms idle.
        assertEquals(activity.gameView.canvasConfig.originY + activity.gameView.canvasConfig.cellSize, above.y)
        assertTrue(blocks.all { it.number in 1..6 })

        setBoard(12 to 4, 13 to 4)
        blocks[13].style = 1 // clears the cells left, right, above and below it
        drag(12, 13)
        // The equal pair of 4s with the style-1 block at 13 is expected to add 32, against 4 for
        // the plain pair before.
        assertEquals(4 + 32, activity.score)
        assertEquals("23", text(R.id.tvStepNum))
    }

    @Test
    fun theLastStepEndsTheLevelWithItsStarsKeptAsTheBest() {
        open()
        startLevel(0) // stars at 120, 260 and 480
        closeHelp()
        // 300 lies between the second threshold (260) and the third (480), so the result should
        // show two stars.
        activity.score = 300
        activity.stepsLeft = 1
        setBoard(0 to 4, 1 to 6)
        drag(0, 1)
        val result = ShadowDialog.getLatestDialog()
        assertTrue(result is CompleteDialog2 && result.isShowing)
        assertEquals(R.drawable.num_pop_image_list_item_star_on, starRes(result.window!!.decorView, R.id.ivStar2))
        assertEquals(R.drawable.num_pop_image_list_item_star_off, starRes(result.window!!.decorView, R.id.ivStar3))
        assertEquals(2, activity.levelConfig.readInt(0, "star_1"))

        result.findViewById<View>(R.id.btStep).performClick() // rewarded video: three more steps
        idle(100)
        // The video closes the dialog and unlocks the board. stepsLeft was 1, the drag spent it
        // down to 0, and three more make 3.
        assertTrue(!result.isShowing && !activity.gameView.locked)
        assertEquals(3, activity.stepsLeft)

        activity.stepsLeft = 1
        setBoard(0 to 4, 1 to 6)
        drag(0, 1)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btCountinue).performClick()
        idle(1000)
        assertEquals(View.VISIBLE, activity.levelRecyclerView.visibility)
        assertEquals(R.drawable.num_pop_image_list_item_star_on, starRes(activity.levelRecyclerView.getChildAt(0), R.id.ivStar2))

        // The replay ends after one step on a fresh level, with a score far below 120, yet the
        // stored best must stay 2.
        startLevel(0) // a worse result leaves the best stars
        activity.stepsLeft = 1
        setBoard(0 to 4, 1 to 6)
        drag(0, 1)
        assertEquals(2, activity.levelConfig.readInt(0, "star_1"))
    }

    @Test
    fun theHammerRemovesOneCellAndAVideoGivesThreeWhenNoneAreLeft() {
        open()
        startLevel(0)
        closeHelp()
        val tool = activity.findViewById<View>(R.id.rlTool)
        assertEquals("2", text(R.id.tvHammer))
        // Each hammer use on cell 8 removes that block and drops the one from cell 2 into it, with
        // no score and no step spent.
        repeat(2) {
            val above = activity.gameView.gameConfig.blocks[2]
            tool.performClick()
            touch(MotionEvent.ACTION_DOWN, 8)
            touch(MotionEvent.ACTION_UP, 8)
            idle(600)
            assertSame(above, activity.gameView.gameConfig.blocks[8])
        }
        assertEquals("AD", text(R.id.tvHammer))
        assertEquals(0, activity.score)
        assertEquals(25, activity.stepsLeft)

        // With no hammers left the label reads AD; this click plays the rewarded video, expected
        // to grant 3.
        tool.performClick()
        idle(100)
        assertEquals("3", text(R.id.tvHammer))
    }

    @Test
    fun backInPlayReturnsToTheListAndBackOnTheListLeaves() {
        open()
        startLevel(0)
        closeHelp()
        val back = activity.findViewById<View>(R.id.btBack)
        back.performClick()
        idle(1000)
        assertEquals(View.VISIBLE, activity.levelRecyclerView.visibility)
        assertEquals(View.INVISIBLE, activity.gameView.visibility)
        assertTrue(!activity.isFinishing)
        // The first back went from game to list; this second one, made on the list, must finish
        // the activity.
        back.performClick()
        assertTrue(activity.isFinishing)
    }
}
