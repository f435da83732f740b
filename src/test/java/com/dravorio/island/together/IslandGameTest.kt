/*
 * Plays the island bridge puzzle through its pages. islandStart and openGame bring up the host and
 * a board page, drag and click drive it, and waitUntil polls for results from background work or
 * the local AppServer. Bridges are read from the game view's mUserConfig, where repeated drags
 * between two islands go from single to double to none. Further cases cover the completion dialog
 * and ranking, hints, save points, zooming a 30x30 board, reset, no-ads time and native drawing of
 * an off-screen bridge.
 */
package com.dravorio.island.together

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.game.LandConfig
import app.game.LevelRepository
import com.app.common.backgroundDone
import com.app.common.waitUntil
import com.app.core.tools.AppTools
import com.app.core.tools.PrefStore
import com.dravorio.island.together.mi.R
import com.dravorio.island.together.ui.ArcSelectList
import com.dravorio.island.together.page.IndexPageActivity
import com.dravorio.island.together.theme.AppTheme
import env.AppEnv
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.AppServer

@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the host activity, its one-time channel start and the ads shown here stay in it.
@Config(instrumentedPackages = ["com.dravorio.island.together"])
class IslandGameTest {

    /** The next test's clock starts again: a click time from this one would read as a double click. */
    @After
    fun clearClickTime() {
        AppTools.lastClickTime = 0
    }

    @Test
    fun beginOpensTheBoardWhereDraggingCyclesABridgeAndTheTimerCounts() {
        val host = islandStart()
        val page = openGame(host)
        assertEquals("6x9 No.1", page.mViewBinding.tvTitle.text.toString())
        val view = page.mViewBinding.gameView
        drag(view, 0, 2)
        assertEquals(listOf(false), view.mUserConfig.bridgeList.map { it.isDouble })
        drag(view, 0, 2)
        assertEquals(listOf(true), view.mUserConfig.bridgeList.map { it.isDouble })
        drag(view, 0, 2)
        assertTrue(view.mUserConfig.bridgeList.isEmpty())
        // The sleep lets over a second of real time pass before polling; the regex accepts 00:01
        // through 00:09.
        Thread.sleep(1300)
        waitUntil { page.mViewBinding.tvTime.text.matches(Regex("00:0[1-9]")) }
    }

    @Test
    fun aDragHeldAMomentBeforeItMovesStillBuildsTheBridge() {
        val view = openGame(islandStart()).mViewBinding.gameView
        // hold = 300 waits 300 ms between the down and the first move, and the view must still
        // take this as a bridge drag.
        drag(view, 0, 2, hold = 300)
        assertEquals(listOf(false), view.mUserConfig.bridgeList.map { it.isDouble })
    }

    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    @Test
    fun solvingShowsTheTimeAndRankSubmitsMarksCompleteAndNextOpensTheNextLevel() {
        val host = islandStart()
        // three other players were slower on this board this week
        listOf(100L, 200L, 300L).forEach {
            // Three scores dated today on ranking code 6_9-0, all with times above this run's
            // zero, so the rank line must report a nonzero share beaten.
            AppServer.scores.add(AppServer.Score(AppEnv.config.getAppId()!!, "6_9-0", "other$it", it, LocalDate.now()))
        }
        val page = openGame(host)
        val view = page.mViewBinding.gameView
        // These five drags, with 0-2 made double, complete board 6_9-0 at once.
        listOf(0 to 2, 0 to 2, 2 to 4, 0 to 12, 2 to 14).forEach { drag(view, it.first, it.second) }
        assertTrue(view.mIsComplete)
        assertEquals("00:00:00", (dialogView(R.id.tvTime) as TextView).text.toString())
        val rankTip = dialogView(R.id.tvRankTip) as TextView
        waitUntil { rankTip.visibility == View.VISIBLE }
        assertTrue(rankTip.text.toString(), rankTip.text.matches(Regex("你击败了[1-9][0-9.]*%的玩家")))
        // Submission is asynchronous, so the loop waits for a score on this board whose user code
        // is not one of the seeded others.
        waitUntil { AppServer.scores.any { it.rankingCode == "6_9-0" && it.userCode.isNotEmpty() && !it.userCode.startsWith("other") } }
        assertTrue(LevelRepository.isLevelComplete("6_9-0"))
        click(dialogView(R.id.btNext))
        waitUntil { page.mViewBinding.tvTitle.text.toString() == "6x9 No.2" }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(view.mIsComplete)
    }

    @Test
    fun hintMarksAWrongBridgeAndAtZeroTipsTheVideoAddsTwo() {
        val host = islandStart()
        // With one tip in stock, a single hint brings the count to 0 and switches the button to
        // the video label.
        LandConfig.setTipNum(1)
        val page = openGame(host)
        val view = page.mViewBinding.gameView
        drag(view, 0, 2)
        drag(view, 12, 14)
        click(page.mViewBinding.ivTip)
        // Of the two bridges, only 12-14 must be marked wrong.
        assertEquals(listOf(false, true), view.mUserConfig.bridgeList.map { it.isError })
        assertEquals(0, LandConfig.getTipNum())
        assertEquals("AD", page.mViewBinding.ivTip.text)
        click(page.mViewBinding.ivTip)
        waitUntil { LandConfig.getTipNum() == 2 }
        assertEquals("2", page.mViewBinding.ivTip.text)
    }

    @Test
    fun savePointBoughtWithAVideoKeepsTheBoardAndRestoresIt() {
        val host = islandStart()
        val page = openGame(host)
        val view = page.mViewBinding.gameView
        drag(view, 0, 2)
        click(page.mViewBinding.ivLayer)
        val list = dialogView(R.id.recyclerView) as RecyclerView
        // no free slot: the one row asks for a video, which adds a slot
        assertEquals(1, list.adapter!!.itemCount)
        click(list.getChildAt(0))
        waitUntil { list.adapter!!.itemCount == 2 }
        // One video raises the stored slot maximum to 1 and the list to two rows.
        assertEquals(1, LandConfig.getLandLayerMaxSize())
        click(list.getChildAt(0))
        click(dialogView(R.id.btSavet))
        click(dialogView(R.id.ivClose))
        drag(view, 2, 4)
        assertEquals(2, view.mUserConfig.bridgeList.size)
        click(page.mViewBinding.ivLayer)
        val list2 = dialogView(R.id.recyclerView) as RecyclerView
        click(list2.getChildAt(0))
        // Restoring brings back the saved 0-2 bridge and drops the 2-4 bridge added after saving.
        click(dialogView(R.id.btReset))
        assertEquals(listOf(0 to 2), page.mViewBinding.gameView.mUserConfig.bridgeList.map { it.idStart to it.idEnd })
    }

    @Test
    fun aLargeBoardZoomsOutToTheWholeBoardAndMovesByDraggingEmptySpace() {
        val host = islandStart()
        saveBoard(0, "30_30")
        val sizes = index(host).findViewById<ArcSelectList>(R.id.arcSelectList)
        // Drawn once so the list has a size before setLocation(10) picks the entry that the title
        // then shows as 30x30.
        drawOnce(sizes)
        sizes.setLocation(10)
        val page = openGame(host)
        assertEquals("30x30 No.1", page.mViewBinding.tvTitle.text.toString())
        // the tip button is off for this size, with its word
        assertEquals(View.GONE, (page.mViewBinding.ivTip.parent as View).visibility)
        val view = page.mViewBinding.gameView
        drawOnce(view)
        val whole = canvasInfo(view).scale
        // Spreading fingers from 200 to 600 px zooms in. Pinching from 600 to 100 must stop at the
        // whole-board scale, hence the exact equality.
        pinch(view, 200f, 600f)
        assertTrue(canvasInfo(view).scale > whole)
        pinch(view, 600f, 100f)
        assertEquals(whole, canvasInfo(view).scale)
        val x = canvasInfo(view).translateX
        // Cells 100 and 105 are five columns apart on row 3 of the 30-wide board; dragging
        // rightward over empty space must pan, raising translateX.
        drag(view, 100, 105)
        assertTrue(canvasInfo(view).translateX > x)
    }

    @Test
    fun aLevelLeftOrResetUnsolvedOpensUnsolvedAgain() {
        val host = islandStart()
        val page = openGame(host)
        drag(page.mViewBinding.gameView, 0, 2)
        click(page.mViewBinding.ivBack)
        // Waits for the background work started by leaving, so the reopened page reads the kept
        // bridge.
        backgroundDone()
        val again = openGame(host)
        assertFalse(again.mViewBinding.gameView.mIsComplete)
        assertEquals(1, again.mViewBinding.gameView.mUserConfig.bridgeList.size)
        again.reset()
        backgroundDone()
        // A board reset while unsolved must not be stored as complete.
        assertFalse(LevelRepository.isLevelComplete("6_9-0"))
    }

    @Test
    fun resetAsksFirstNoKeepsTheBoardAndYesClearsIt() {
        val host = islandStart()
        val page = openGame(host)
        val view = page.mViewBinding.gameView
        drag(view, 0, 2)
        click(page.mViewBinding.ivReset)
        click(dialogView(R.id.btNo))
        assertEquals(1, view.mUserConfig.bridgeList.size)
        click(page.mViewBinding.ivReset)
        click(dialogView(R.id.btYes))
        assertTrue(view.mUserConfig.bridgeList.isEmpty())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun noAdsVideoGrantsMinutesThatHideTheBannerAndCountDownOnTheButton() {
        val host = islandStart()
        val page = openGame(host)
        // One banner child is present before any no-ads time; inside that time, the reopened page
        // is expected to have none.
        assertEquals(1, page.mViewBinding.bannerLayout.childCount)
        click(page.mViewBinding.ivNoads)
        click(dialogView(R.id.btCancel))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        click(page.mViewBinding.ivNoads)
        click(dialogView(R.id.btNext))
        // 10 minutes, which the game timer starts counting down at once
        waitUntil { LandConfig.getLandNoAdsTime() in 590..600 }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        click(page.mViewBinding.ivBack)
        assertTrue(host.topPage() is IndexPageActivity)
        val again = openGame(host)
        assertEquals(0, again.mViewBinding.bannerLayout.childCount)
        Thread.sleep(1300)
        // After over a second the button must show the remaining time below 10:00.
        waitUntil { again.mViewBinding.ivNoads.text?.matches(Regex("9:5[0-9]")) == true }
    }

    /** The board's pixels are read, so this one draws natively. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aZoomedInBoardStillDrawsABridgeWhoseIslandsAreBothOutOfView() {
        val host = islandStart()
        // two islands at both ends of the 30x30 board's middle row, which need a double bridge
        PrefStore.getInstance(RuntimeEnvironment.getApplication(), "user_config_30_30").prefs.edit().putString("30_30-0",
            """{"key":"30_30-0","width":30,"height":30,"beginTime":0,"useTime":0,"islands":[450,479],""" +
                """"bridges":[],"baseBridges":[[450,479,2]]}""").commit()
        val sizes = index(host).findViewById<ArcSelectList>(R.id.arcSelectList)
        drawOnce(sizes)
        sizes.setLocation(10)
        val view = openGame(host).mViewBinding.gameView
        drag(view, 450, 479)
        assertEquals(listOf(450 to 479), view.mUserConfig.bridgeList.map { it.idStart to it.idEnd })
        // zoomed in on the middle of the board, where only the bridge's middle shows
        pinch(view, 100f, 700f)
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val info = canvasInfo(view)
        // The y of row 15 under the view's own transform: translateY plus (marginTop + 15 *
        // itemSize) times scale, sampled at the view's centre column.
        val y = info.translateY + (info.marginTop + info.itemSize * 15) * info.scale
        // The theme's bridge colour at that pixel proves the bridge is drawn even with both of its
        // islands off screen.
        assertEquals(AppTheme.currentTheme.game.bridgeColor, bitmap.getPixel(view.width / 2, y.toInt()))
    }
}
