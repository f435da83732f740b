/*
 * Retries with a growing delay, one pending retry per key: 5 s after the first failure, doubling
 * up to 2 min. A key leaves pendingTasks when its retry runs or is dropped; retryCounts and
 * retryTimes are cleared by the caller once the work succeeds. Nothing runs until enabled is set.
 */
package app.manager

import android.os.Handler
import android.os.Looper
import android.util.Log

object DelayedManager {
    var enabled = false
    var debug = false
    val retryCounts = mutableMapOf<String, Int>()
    /** When each key's next try is due (ms). */
    val retryTimes = mutableMapOf<String, Long>()
    val pendingTasks = mutableMapOf<String, Runnable>()
    val pendingKeys = mutableSetOf<String>()
    /** Keys whose retry has fired. */
    val readyKeys = mutableSetOf<String>()
    private val handler = Handler(Looper.getMainLooper())

    class RetryEntry(val key: String)

    fun scheduleRetry(key: String, action: () -> Unit) {
        if (!enabled || pendingTasks.containsKey(key)) return
        val count = (retryCounts[key] ?: 0) + 1
        retryCounts[key] = count
        val delay = minOf(5_000L shl minOf(count - 1, 5), 120_000L)
        retryTimes[key] = System.currentTimeMillis() + delay
        val task = object : Runnable {
            override fun run() {
                // A task dropped from pendingTasks meanwhile is cancelled.
                if (pendingTasks[key] === this) {
                    pendingTasks.remove(key)
                    pendingKeys.remove(key)
                    readyKeys.add(key)
                    action()
                }
            }
        }
        pendingTasks[key] = task
        pendingKeys.add(key)
        readyKeys.remove(key)
        if (debug) Log.d("DelayedManager", "retry $key #$count in $delay ms")
        handler.postDelayed(task, delay)
    }
}
