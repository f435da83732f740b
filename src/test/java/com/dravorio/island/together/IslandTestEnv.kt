package com.dravorio.island.together

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.game.LandConfig
import app.game.LevelRepository
import com.app.common.commonSetUp
import com.app.common.startAds
import com.app.common.waitUntil
import com.app.core.tools.AppTools
import com.app.core.tools.PrefStore
import com.dravorio.island.together.info.game.CanvasInfo
import com.dravorio.island.together.mi.R
import com.dravorio.island.together.page.GamePageActivity
import com.dravorio.island.together.page.IndexPageActivity
import com.dravorio.island.together.theme.AppTheme
import com.dravorio.island.together.ui.GameView
import com.dravorio.island.together.utils.LayerConfigHelper
import com.weltalia.page.BasePageActivity
import io.paperdb.Paper
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The test board, saved for 6x9 levels 0 and 1 where LevelRepository.loadUserConfig looks first:
 * islands 0 (3), 2 (4) and 4 (1) on the top row, 12 (1) and 14 (1) on the third; the answer is
 * 0=2 double, 2-4, 0-12 and 2-14. A bridge 12-14 is wrong. Saved for another [type], the same
 * islands lie on a board of that size.
 */
fun saveBoard(level: Int, type: String = "6_9") {
    val key = "$type-$level"
    val (w, h) = type.split("_")
    PrefStore.getInstance(RuntimeEnvironment.getApplication(), "user_config_$type").prefs.edit().putString(
        key, """{"key":"$key","width":$w,"height":$h,"beginTime":0,"useTime":0,"islands":[0,2,4,12,14],""" +
            """"bridges":[],"baseBridges":[[0,2,2],[2,4,1],[0,12,1],[2,14,1]]}"""
    ).commit()
}

/**
 * Fresh stores and the saved boards, then TogetherActivity started as the launcher is (its privacy
 * dialog stays open: the union login, a one-time start, is left to its own test).
 */
fun islandStart(firstStart: Boolean = false): TogetherActivity {
    commonSetUp()
    listOf(LandConfig.prefs, LevelRepository.prefs, LayerConfigHelper.prefs).forEach {
        it.prefs.edit().clear().commit()
        it.valueCache.clear()
    }
    LevelRepository.bookCache.clear()
    Paper.book("levels_is_complete_6_9").destroy()
    AppTheme.currentTheme = AppTheme.Theme.WHITE
    LandConfig.prefs.saveBooleanAsync("is_first_start", firstStart)
    saveBoard(0)
    saveBoard(1)
    // App.onCreate's SDK and ad setup
    startAds(RuntimeEnvironment.getApplication())
    val host = Robolectric.buildActivity(TogetherActivity::class.java).setup().get()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
    return host
}

/** The index page, where the launcher page hands over after its five seconds. */
fun index(host: TogetherActivity) = host.topPage() as IndexPageActivity

/** Draws a view once, as a frame on screen would (the board-size list measures itself there). */
fun drawOnce(view: View) = view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))

/** Begin on the index page (its first board size, 6x9), once the game page's board has loaded. */
fun openGame(host: TogetherActivity): GamePageActivity {
    drawOnce(index(host).findViewById(R.id.arcSelectList))
    click(index(host).findViewById(R.id.btBegin))
    val page = host.topPage() as GamePageActivity
    waitUntil { page.loadedConfig() != null && page.mViewBinding.gameView.width > 0 }
    return page
}

fun <T : BasePageActivity> top(host: TogetherActivity) = host.topPage() as T

/** A tap, after the double-click guard's interval. */
fun click(view: View) {
    AppTools.lastClickTime = 0
    view.performClick()
}

/** The board's viewport and cell layout, which hit tests and drawing read. */
fun canvasInfo(view: GameView) = GameView::class.java.getDeclaredField("canvasInfo").apply { isAccessible = true }.get(view) as CanvasInfo

/** Two fingers on the board's middle, moved apart from [from] px to [to] px (closer when [to] is smaller). */
fun pinch(view: GameView, from: Float, to: Float) {
    val t = SystemClock.uptimeMillis()
    fun touch(action: Int, span: Float) = view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 2,
        Array(2) { i -> MotionEvent.PointerProperties().apply { id = i } },
        Array(2) { i -> MotionEvent.PointerCoords().apply { x = view.width / 2f + (i - 0.5f) * span; y = view.height / 2f } },
        0, 0, 1f, 1f, 0, 0, 0, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.width / 2f - from / 2, view.height / 2f, 0))
    touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), from)
    for (i in 1..10) touch(MotionEvent.ACTION_MOVE, from + (to - from) * i / 10)
    touch(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), to)
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, view.width / 2f - to / 2, view.height / 2f, 0))
}

/**
 * Presses the island at cell [from], drags the finger to cell [to] and lets go. With [hold] ms the
 * finger rests before it moves, and reports each point it passes twice, as a resting finger does.
 */
fun drag(view: GameView, from: Int, to: Int, hold: Long = 0) {
    drawOnce(view)
    val info = canvasInfo(view)
    val w = view.mUserConfig.width
    fun x(id: Int) = info.translateX + (info.marginLeft + info.itemSize * (id % w)) * info.scale
    fun y(id: Int) = info.translateY + (info.marginTop + info.itemSize * (id / w)) * info.scale
    val t = SystemClock.uptimeMillis()
    fun touch(action: Int, px: Float, py: Float) = view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, px, py, 0))
    touch(MotionEvent.ACTION_DOWN, x(from), y(from))
    if (hold > 0) Thread.sleep(hold)
    for (i in 1..4) repeat(if (hold > 0) 2 else 1) {
        touch(MotionEvent.ACTION_MOVE, x(from) + (x(to) - x(from)) * i / 4, y(from) + (y(to) - y(from)) * i / 4)
    }
    touch(MotionEvent.ACTION_UP, x(to), y(to))
}
