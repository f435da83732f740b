/*
 * Follows the app's activities through the lifecycle callbacks (AppEnv.init registers it): the
 * stack of live activities, the one in front (nowActivity) and the first one of the task
 * (homeActivity), and a handler on the main thread.
 */
package app.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import java.util.Stack

object ActivityManager : Application.ActivityLifecycleCallbacks {
    val activityStack = Stack<Activity>()
    val mainHandler = Handler(Looper.getMainLooper())
    @JvmField var nowActivity: Activity? = null
    @JvmField var homeActivity: Activity? = null

    fun getNowActivity() = nowActivity
    fun getHomeActivity() = homeActivity

    /** A key that tells this activity instance apart from others of its class. */
    fun activityId(activity: Activity): String =
        activity.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(activity))

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityStack.push(activity)
        nowActivity = activity
        homeActivity = activityStack.firstElement()
    }

    override fun onActivityResumed(activity: Activity) {
        nowActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        activityStack.remove(activity)
        if (nowActivity === activity) nowActivity = activityStack.lastOrNull()
        homeActivity = activityStack.firstOrNull()
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
