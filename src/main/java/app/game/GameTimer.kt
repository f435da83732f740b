/*
 * Drives a once-per-second tick on a java.util.Timer background thread. Each tick adds elapsed
 * play time to the current level's config and decrements the stored land_noads_time, posting UI
 * work to the activity's main thread. Subclasses supply the activity and an extra value that is
 * passed to the UI runnable.
 */
package app.game

import androidx.constraintlayout.motion.widget.DispatchRunnable
import com.dravorio.island.together.page.GamePageActionRunnable
import com.dravorio.island.together.page.GamePageActivity
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max

/** 每秒计时：累计游戏用时并倒数免广告时间 */
abstract class GameTimer {
    protected abstract val activity: GamePageActivity
    protected abstract val extra: Any?
    @Volatile
    var timer: Timer? = null
    @Volatile
    var tickTask: TickTask? = null
    @Volatile
    var stopped = true

    inner class TickTask : TimerTask() {
        override fun run() {
            // Cancelling does not interrupt a run already in progress, so this flag lets a late
            // tick exit without doing any work.
            if (stopped) return
            val act = activity
            act.loadedConfig()?.takeIf { !act.mViewBinding.gameView.mIsComplete }?.let {
                it.useTime += 1000
                act.runOnUiThread(GamePageActionRunnable(9, act))
            }

            val time: Int = LandConfig.getLandNoAdsTime()
            if (time > 0) {
                // Time is at least 1 here, so a stored 5 becomes 4 and the value stops at 0.
                val noAdsTime = max(0, time - 1)
                LandConfig.prefs.saveIntAsync(noAdsTime, "land_noads_time")
                // The no-ads button counts the time left down as minutes:seconds.
                act.runOnUiThread {
                    act.mViewBinding.ivNoads.text =
                        String.format(Locale.US, "%d:%02d", noAdsTime / 60, noAdsTime % 60)
                }
            } else {
                act.runOnUiThread(DispatchRunnable(act, extra, 12))
            }

        }

    }

    @Synchronized
    fun start(delay: Long) {
        // Stopping first ensures only one timer ticks even if start is called twice.
        stop()
        stopped = false
        timer = Timer()
        tickTask = TickTask()
        timer!!.schedule(tickTask, delay, 1000)
    }

    @Synchronized fun stop() {
        stopped = true
         timer?.cancel()
         timer = null
         tickTask?.cancel()
         tickTask = null
    }
}
