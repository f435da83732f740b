package com.app.common

import android.app.Activity
import android.app.Application
import android.content.pm.Signature
import android.os.Looper
import app.manager.DelayedManager
import com.app.ad.AppAd
import com.app.core.tools.AppTools
import com.app.core.tools.PrefStore
import com.app.core.tools.SdkExecutors
import com.app.sdk.AppRate
import com.app.sdk.AppSdk
import env.AppEnv
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.AppServer
import java.time.Duration

/** Fresh preferences and AppEnv for this test's application, the server stand-in, and an activity. */
fun commonSetUp(): Activity {
    val app = RuntimeEnvironment.getApplication()
    releasePrefWriters()
    PrefStore.instances.clear()
    AppRate.channelInfos.clear()
    AppEnv.init(app)
    AppEnv.localConfig.appId = "island-test"
    AppEnv.localConfig.appToken = "token-test"
    AppTools.lastClickTime = 0
    // A signed package, as an installed app is: the ranking requests need the app's signature.
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0102"))
    AppServer.start()
    return Robolectric.buildActivity(Activity::class.java).setup().get()
}

/**
 * Lets background work and the main looper run until [done] holds: the looper's clock moves on by up to 20 s, and
 * a loaded machine gets up to 30 s of real time for the background work.
 */
fun waitUntil(done: () -> Boolean) {
    val deadline = System.nanoTime() + 30_000_000_000L
    var clock = 0L
    do {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(if (clock < 20_000) 100L else 0L))
        clock += 100
        if (done()) return
        Thread.sleep(20)
    } while (System.nanoTime() < deadline)
    assertTrue("timed out", done())
}

/** The ad SDK set up anew, as App.onCreate does: a retry or load that the last test's looper dropped stays pending in the old one. */
fun startAds(app: Application) {
    releasePrefWriters()
    DelayedManager.pendingTasks.clear()
    DelayedManager.retryCounts.clear()
    AppSdk.init(app)
    AppAd.switchState.enabled = true
    DelayedManager.enabled = true
}

/** Waits until the background pool has run what was queued (saves and their writes). */
fun backgroundDone() = waitUntil { SdkExecutors.ParallelHolder.executor.run { activeCount == 0 && queue.isEmpty() } }

/**
 * Frees the background pool's threads that a finished test left in SharedPreferences' commit: when two commits meet,
 * one waits for QueuedWork, whose pending writes Robolectric drops between tests, so it would wait for ever and
 * hold the pool (which lives as long as the sandbox) from the next tests. Interrupted, the commit returns false.
 */
fun releasePrefWriters() {
    Thread.getAllStackTraces().forEach { (thread, stack) ->
        if (thread.name.startsWith("AppSdk") && thread.state == Thread.State.WAITING && stack.any { it.className.endsWith("SharedPreferencesImpl\$EditorImpl") && it.methodName.endsWith("commit") }) {
            thread.interrupt()
        }
    }
}
