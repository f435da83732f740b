/*
 * Wraps a platform ad SDK behind one adapter, keeping per-type load state and retrying loads for
 * the three full-screen types: video, interstitial and interstitial_video. SDK events reach
 * InnerOnAdListener, which forwards each one through dispatchToListeners to the callback of the
 * matching TempLifeContainer and then to every registered listener. It then updates loadStatus,
 * loadingTypes and pendingTasks, and calls scheduleReload after a close, a failure or an error.
 * scheduleReload starts loads through DelayedManager and posts message 1001 as a 30-second marker
 * that clearLoading takes back. Banner and splash containers are keyed per activity through
 * buildKey, and the rest by ad type alone.
 */
package com.app.ad.adapter

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.ViewGroup
import androidx.annotation.CallSuper
import app.manager.ActivityManager
import app.manager.DelayedManager
import ad.listener.AdCallbackListener
import ad.listener.AdListener
import ad.listener.FailureListener
import ad.listener.NoOpAdListener
import listener.PendingTask
import cn.weltalia.app.no.war.utils.HandlerCallback
import com.app.ad.AppAd
import com.app.ad.info.AdInfo
import com.app.ad.info.SceneInfo
import com.app.ad.manager.TempLifeContainer
import message.EventParams
import message.MessageBus
import util.logAd
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Base class for platform adapters.
 *
 * Provides:
 * - Unified preload retry handling
 * - Safe callback dispatching
 * - Activity-scoped ad container lifecycle management
 * - Standardized show / load / lifecycle behaviors
 *
 * Subclasses implement core platform-specific actions.
 */
abstract class BaseAdAdapter : AdAdapter<AdInfo> {

    companion object {
        const val DEFAULT_CODE = 0

        /**
         * Joins type and activity id with an underscore, so ("banner", "42") gives "banner_42"; a
         * null id is rendered as the text "null".
         */
        fun buildKey(adType: String, activityId: String?): String =
            "${adType}_${activityId}"

        /**
         * Returns the string constant for a known ad type. The returned instance is used as
         * the Handler message token, which is matched by reference.
         */
        fun normalizeType(adType: String): String = when (adType) {
            "video" -> "video"
            "native" -> "native"
            "banner" -> "banner"
            "splash" -> "splash"
            "interstitial" -> "interstitial"
            "interstitial_video" -> "interstitial_video"
            else -> adType
        }


        /**
         * Calls action first on the adCallback of the container stored under info.type, then on
         * each registered listener. Before that it overwrites info.sceneInfo with the container's
         * scene, or with null when there is no container.
         */
        fun dispatchToListeners(
            adapter: BaseAdAdapter,
            info: AdInfo,
            action: (AdListener<AdInfo>) -> Unit
        ) {
            val container = TempLifeContainer.get(info.type)
            info.sceneInfo = container?.sceneInfo
            container?.adCallback?.let(action)
            // Iterates over a copy, so listeners added or removed during a dispatch only take part
            // from the next dispatch on.
            val snapshot = arrayListOf<AdListener<AdInfo>>()
            snapshot.addAll(adapter.listeners)
            snapshot.forEach { listener ->
                action(listener)
            }
        }
    }

    /**
     * Single listener that subclasses pass to the SDK; every event flows through it into the
     * shared state below.
     */
    val innerListener = InnerOnAdListener()
    val listeners = CopyOnWriteArrayList<AdListener<AdInfo>>()
    /**
     * Ad types whose load was started by scheduleReload and has not yet reported success or
     * failure; this prevents a second concurrent load of the same type.
     */
    val loadingTypes = ArrayList<String>()
    val handler = Handler(Looper.getMainLooper(), HandlerCallback(this, 1))
    /**
     * Tasks per ad type; clearLoading cancels and drops the entry, and a retry drops it before
     * starting a new load.
     */
    val pendingTasks = mutableMapOf<String, PendingTask>()

    val initListener = InitListener()
    /**
     * scheduleReload does nothing until both initialized and created are true; onCreate sets
     * created, and nothing in this class sets initialized.
     */
    val initialized = AtomicBoolean(false)
    val created = AtomicBoolean(false)

    /**
     * Does nothing when ads are switched off, when the type has no config parameter, or before
     * setup is done. Only the three full-screen types get a retry, and banner or splash are
     * ignored.
     */
    fun scheduleReload(adType: String) {
        if (!AppAd.switchState.enabled) return
        if (getAdConfig().getParameter(adType) == null) return
        if (!initialized.get() || !created.get()) return

        when (adType) {
            "video",
            "interstitial",
            "interstitial_video" -> {
                DelayedManager.scheduleRetry(adType) {
                    // The retry is silently dropped when there is no home activity.
                    val activity = ActivityManager.getHomeActivity() ?: return@scheduleRetry
                    if (!isAdReady(activity, adType) && !innerListener.isLoaded(adType)) {
                        handler.removeMessages(1001, normalizeType(adType))
                        // Readiness is checked a second time after the stale marker is removed,
                        // and the type must not already be loading.
                        if (!isAdReady(activity, adType) && !loadingTypes.contains(adType)) {
                            pendingTasks.remove(adType)
                            if (loadAd(activity, adType)) {
                                loadingTypes.add(adType)
                                // Tagged with the ad type; removed again once the load finishes
                                val message = Message()
                                message.what = 1001
                                message.target = handler
                                message.obj = normalizeType(adType)
                                // 30 * 1000L is 30000 ms, so the marker stays pending for 30
                                // seconds unless clearLoading removes it first.
                                handler.sendMessageDelayed(message, 30 * 1000L)
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Records load outcome per type; only a successful load sets true, and a close or a show
     * failure sets it back to false.
     */
    inner class InnerOnAdListener : AdListener<AdInfo> {

        /** adType → success/failure */
        val loadStatus = LinkedHashMap<String, Boolean>()

        override fun onAdLoadStart(adInfo: AdInfo) {
            dispatchToListeners(this@BaseAdAdapter, adInfo) { it.onAdLoadStart(adInfo) }
        }

        override fun onAdLoad(adInfo: AdInfo) {
            dispatchToListeners(this@BaseAdAdapter, adInfo) { it.onAdLoad(adInfo) }
            loadStatus[adInfo.type] = true
            // A success also resets the DelayedManager retry counters for the type in
            // clearLoading.
            clearLoading(adInfo, true)
        }


        override fun onAdReward(adInfo: AdInfo) {
            dispatchToListeners(this@BaseAdAdapter, adInfo) { it.onAdReward(adInfo) }
        }

        override fun onAdShow(adInfo: AdInfo) {
            dispatchToListeners(this@BaseAdAdapter, adInfo) { it.onAdShow(adInfo) }
        }

        override fun onAdClick(adInfo: AdInfo) {
            dispatchToListeners(this@BaseAdAdapter, adInfo) { it.onAdClick(adInfo) }
        }

        override fun onAdRevenuePaid(adInfo: AdInfo) {
            dispatchToListeners(this@BaseAdAdapter, adInfo) { it.onAdRevenuePaid(adInfo) }
        }

        override fun onAdError(adInfo: AdInfo, msg: String?) {
            handleError(adInfo, msg)
        }

        override fun onAdLoadFail(adInfo: AdInfo, msg: String?) {
            handleLoadFail(adInfo, msg)
        }

        override fun onAdClose(adInfo: AdInfo, isRewarded: Boolean) {
            handleClose(adInfo, isRewarded)
        }

        override fun onAdShowFail(adInfo: AdInfo, msg: String?) {
            handleShowFail(adInfo, msg)
        }


        /**
         * Banner and splash also drop the pending 1002 message posted by showVideo, and destroy
         * the container of the current activity; if there is no current activity, nothing is
         * destroyed. Other types destroy their type-keyed container. The shown ad counts as used,
         * so its status goes false and a reload is scheduled.
         */
        fun handleClose(adInfo: AdInfo, isRewarded: Boolean) {
            dispatchToListeners(this@BaseAdAdapter, adInfo) { it.onAdClose(adInfo, isRewarded) }
            when (adInfo.type) {
                "banner", "splash" -> {
                    handler.removeMessages(1002)
                    ActivityManager.getNowActivity()?.let {
                        TempLifeContainer.destroy(buildKey(
                            adInfo.type,
                            ActivityManager.activityId(it)
                        ))
                    }
                }

                else -> TempLifeContainer.destroy(adInfo.type)
            }
            loadStatus[adInfo.type] = false
            scheduleReload(adInfo.type)
        }

        /**
         * Same cleanup as handleClose, except that banner and splash also need a non-null activity
         * id, and message 1002 is left in place.
         */
        fun handleShowFail(adInfo: AdInfo, msg: String?) {
            dispatchToListeners(this@BaseAdAdapter, adInfo) { it.onAdShowFail(adInfo, msg) }
            when (adInfo.type) {
                "banner", "splash" -> {
                    ActivityManager.getNowActivity()?.let {
                        ActivityManager.activityId(it)?.also { activityId ->
                            TempLifeContainer.destroy(buildKey(adInfo.type, activityId))
                        }
                    }
                }

                else -> {
                    TempLifeContainer.destroy(adInfo.type)
                }
            }
            loadStatus[adInfo.type] = false
            scheduleReload(adInfo.type)
        }

        /**
         * Errors leave loadStatus, loadingTypes and the containers untouched and only request a
         * reload.
         */
        fun handleError(adInfo: AdInfo, msg: String?) {
            dispatchToListeners(this@BaseAdAdapter, adInfo) { it.onAdError(adInfo, msg) }
            scheduleReload(adInfo.type)
        }

        /**
         * Only splash uses the activity-keyed container here; banner falls through to the
         * type-keyed destroy like the full-screen types.
         */
        fun handleLoadFail(adInfo: AdInfo, msg: String?) {
            dispatchToListeners(this@BaseAdAdapter, adInfo) { it.onAdLoadFail(adInfo, msg) }
            when (adInfo.type) {
                "splash" -> {
                    ActivityManager.getNowActivity()?.let {
                        ActivityManager.activityId(it)?.let { activityId ->
                            TempLifeContainer.destroy(buildKey(adInfo.type, activityId))
                        }
                    }
                }

                else -> {
                    TempLifeContainer.destroy(adInfo.type)
                }
            }

            clearLoading(adInfo, false)
        }

        /**
         * Ends the in-flight state for a type on either outcome. Success clears retry bookkeeping
         * so the next retry starts fresh; failure goes through scheduleReload again, which lets
         * DelayedManager pace the attempts.
         */
        fun clearLoading(adInfo: AdInfo, isOk: Boolean) {
            handler.removeMessages(1001, normalizeType(adInfo.type))
            loadingTypes.remove(adInfo.type)
            pendingTasks[adInfo.type]?.cancel()
            pendingTasks.remove(adInfo.type)
            if (isOk) {
                DelayedManager.retryCounts.remove(adInfo.type)
                DelayedManager.retryTimes.remove(adInfo.type)
            } else {
                scheduleReload(adInfo.type)
            }
        }

        /**
         * Returns whether the given ad type is already marked as loaded.
         */
        fun isLoaded(adType: String): Boolean {
            // A missing key counts as not loaded.
            return loadStatus.containsKey(adType) && (loadStatus[adType] ?: false);
        }
    }


    inner class InitListener : FailureListener {
        /**
         * Logs the failure and publishes an onInitFail event on the "sys.sdk" channel.
         */
        override fun onFail(errMsg: String?) {
            logAd("初始化失败:$errMsg")
            val params = EventParams()
            params.put("ad", "sdk")
            params.put(errMsg, "obj")
            MessageBus.send("sys.sdk", "onInitFail", params)
        }
    }

    /**
     * Removing before adding keeps each listener registered once and moves it to the end of the
     * dispatch order.
     */
    final override fun setLoadListener(listener: AdListener<AdInfo>) {
        listeners.remove(listener)
        listeners.add(listener)
    }

    /**
     * Only unregisters the given listener; nothing is added.
     */
    final override fun removeLoadListener(listener: AdListener<AdInfo>) {
        listeners.remove(listener)
    }

    /**
     * Reports the video type ready only when the SDK says so and a load success was recorded.
     * Otherwise it requests a reload, so a check has the side effect of starting a retry.
     */
    final override fun hasVideo(context: Context): Boolean {
        val isReadyState = isVideoReady(context);
        val isLoaded = innerListener.isLoaded("video");
        val ok = isReadyState && isLoaded
        if (!ok) {
            scheduleReload("video")
        }
        return ok
    }

    /**
     * Registers the callback under the interstitial_video container so that later events from that
     * show reach it, then delegates to showInterstitialVideo.
     */
    final override fun showInterstitialVideo(
        context: Context,
        sceneInfo: SceneInfo,
        callback: AdCallbackListener
    ): Boolean {
        TempLifeContainer.create("interstitial_video", sceneInfo, callback)
        return showInterstitialVideo(context, sceneInfo)
    }

    /**
     * The container must exist before the show starts, because dispatchToListeners looks it up by
     * type when events arrive.
     */
    final override fun showInterstitial(
        context: Context,
        sceneInfo: SceneInfo,
        callback: AppAd.ShowCallback
    ): Boolean {
        TempLifeContainer.create("interstitial", sceneInfo, callback)
        return showInterstitial(context, sceneInfo)
    }


    /**
     * Returns false without touching the SDK when there is no current activity; otherwise it
     * stores viewGroup in that activity's banner container.
     */
    final override fun showBanner(context: Context, viewGroup: ViewGroup?, sceneInfo: SceneInfo): Boolean {
        ActivityManager.getNowActivity()?.let {
            val activityId = ActivityManager.activityId(it)
            TempLifeContainer.create(buildKey("banner", activityId), sceneInfo, null)
                .viewGroup = viewGroup
            return showBanner2(context, viewGroup, sceneInfo)
        }
        return false
    }

    /**
     * Removes the banner through the subclass only if the current activity has a banner container,
     * and destroys that container in any case.
     */
    final override fun hideBanner(context: Context) {
        val activity = ActivityManager.getNowActivity()
        activity?.let {
            val key = buildKey("banner", ActivityManager.activityId(it))
            val container = TempLifeContainer.get(key)
            if (container != null) removeBanner(context)
            TempLifeContainer.destroy(key)
        }
    }

    /**
     * Starts a splash preload and always returns false.
     */
    final override fun hasSplash(context: Context): Boolean {
        preloadSplash(context)
        return false
    }

    /**
     * Posts message 1002 with an 8000 ms delay; handleClose removes it for banner or splash. It
     * creates the current activity's splash container and starts the splash, and always returns
     * false, even when there is no activity.
     */
    final override fun showSplash(context: Context, sceneInfo: SceneInfo, callback: NoOpAdListener): Boolean {
        val activity = ActivityManager.getNowActivity()
        if (activity != null) {
            val activityId = ActivityManager.activityId(activity);
            handler.sendEmptyMessageDelayed(1002, 8000);
            TempLifeContainer.create(buildKey("splash", activityId), sceneInfo, callback)
            showSplash(context, sceneInfo)
        }
        return false
    }

    final override fun wrapContext(context: Context): Context? {
        return context;
    }

    final override fun hasBanner(context: Context): Boolean {
        return isBannerReady(context)
    }

    /**
     * Same check-and-reload pattern as hasVideo, for interstitial_video.
     */
    final override fun hasInterstitialVideo(context: Context): Boolean {
        val isReadyState = isInterstitialVideoReady(context);
        val isLoaded = innerListener.isLoaded("interstitial_video");
        val ok = isReadyState && isLoaded
        if (!ok) {
            scheduleReload("interstitial_video")
        }
        return ok
    }

    /**
     * Same check-and-reload pattern, for interstitial.
     */
    final override fun hasInterstitial(context: Context): Boolean {
        val isReadyState = isInterstitialReady(context);
        val isLoaded = innerListener.isLoaded("interstitial");
        val ok = isReadyState && isLoaded
        if (!ok) {
            scheduleReload("interstitial")
        }
        return ok
    }

    /**
     * Creates the "video" container with the callback, then delegates to the subclass showVideo.
     */
    final override fun showVideo(
        context: Context,
        sceneInfo: SceneInfo,
        callback: AppAd.LoadCallback
    ): Boolean {
        TempLifeContainer.create("video", sceneInfo, callback)
        return showVideo(context, sceneInfo)
    }

    /**
     * Subclasses must call this: it sets created, checks the config and requests the first loads
     * of the full-screen types.
     */
    @CallSuper
    override fun onCreate(activity: Activity) {
        created.set(true)
        getAdConfig().check()
        scheduleReload("video")
        scheduleReload("interstitial")
        scheduleReload("interstitial_video")
    }

    /**
     * Only the activity-keyed banner and splash containers are destroyed here; type-keyed
     * containers outlive the activity.
     */
    override fun onDestroy(activity: Activity) {
        val activityId = ActivityManager.activityId(activity)
        TempLifeContainer.destroy(
            buildKey("banner", activityId)
        )
        TempLifeContainer.destroy(
            buildKey("splash", activityId)
        )

    }

    /**
     * For splash it only starts a preload and reports false; unknown types are also false.
     */
    fun isAdReady(activity: Activity?, adType: String): Boolean {
        var ready = false
        when (adType) {
            "banner" -> {
                ready = isBannerReady(activity)
            }

            "video" -> {
                ready = isVideoReady(activity)
            }

            "interstitial_video" -> {
                ready = isInterstitialVideoReady(activity)
            }

            "interstitial" -> {
                ready = isInterstitialReady(activity)
            }

            "splash" -> {
                preloadSplash(activity)
            }
        }
        return ready
    }

    /**
     * Platform operations each subclass supplies. loadAd must return true only when a load
     * actually started, because that is what marks the type as loading and posts the 30-second
     * marker.
     */
    abstract fun isInterstitialVideoReady(context: Context?): Boolean
    abstract fun isVideoReady(context: Context?): Boolean
    abstract fun isInterstitialReady(context: Context?): Boolean
    abstract fun loadAd(activity: Activity, adType: String): Boolean
    abstract fun showBanner2(context: Context, viewGroup: ViewGroup?, sceneInfo: SceneInfo): Boolean
    abstract fun showSplash(context: Context, sceneInfo: SceneInfo?)
    abstract fun showVideo(context: Context, sceneInfo: SceneInfo): Boolean
    abstract fun showInterstitial(context: Context, sceneInfo: SceneInfo): Boolean
    abstract fun showInterstitialVideo(context: Context, sceneInfo: SceneInfo): Boolean
    abstract fun preloadSplash(context: Context?)
    abstract fun isBannerReady(context: Context?): Boolean
    abstract fun removeBanner(context: Context)
}
