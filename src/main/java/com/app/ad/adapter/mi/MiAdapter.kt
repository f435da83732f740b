/*
 * Connects the app's ad layer to the mediation SDK, covering rewarded video, full-screen
 * interstitial (also used for interstitial video) and per-activity banners. Its settings come from
 * the "mi" object of the ad config JSON. After init() the SDK reports back through
 * MaiSdkInitListener, and loadAd() does nothing until that success arrives. Each ad format keeps a
 * loader object plus the last loaded ad, and the ready and show methods read that loaded ad. SDK
 * callbacks go through AdCallbackHub, which turns AdParameter into AdInfo for the base class
 * listener, and closing a full-screen ad starts its next load.
 */
package com.app.ad.adapter.mi

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.app.ad.adapter.BaseAdAdapter
import com.app.ad.info.AdConfig
import com.app.ad.info.AdInfo
import com.app.ad.info.SceneInfo
import com.app.ad.manager.TempLifeContainer
import com.app.core.tools.AppTools
import com.app.core.tools.GsonProvider
import com.google.gson.reflect.TypeToken
import com.xiaomi.ad.mediation.MMAdConfig
import com.xiaomi.ad.mediation.MMAdError
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd
import env.AppEnv
import message.EventParams
import message.MessageBus
import ad.listener.AdListener
import app.manager.ActivityManager
import app.manager.DelayedManager
import settings.ConfigReader
import util.logAd
import util.logErrorWithThrowable
import util.logLibError
import util.logLibInfo
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A single instance serves every activity, so banner state is keyed by activity id while the
 * full-screen ads are shared across the app.
 */
class MiAdapter : BaseAdAdapter() {

    /**
     * Loader created once and bound to the home activity; fullScreenInterstitialAdLoaded holds the
     * ad it last produced, which is the one that gets shown.
     */
    private var fullScreenInterstitialAd: MMAdFullScreenInterstitial? = null
    private var fullScreenInterstitialAdLoaded: MMFullScreenInterstitialAd? = null
    /**
     * Epoch millis of the last banner dismissal; 0 means no banner has been closed yet, which
     * turns off the 30-second cooldown in showBanner2.
     */
    private var lastBannerCloseTime: Long = 0
    /**
     * Reward loader and its last loaded ad, following the same pattern as the interstitial pair
     * above.
     */
    private var rewardVideoAd: MMAdRewardVideo? = null
    private var rewardVideoAdLoaded: MMRewardVideoAd? = null
    private val rewardVideoAdMap = mutableMapOf<String, Any>()
    /**
     * Banner loaders keyed by activity id, created once per activity and reused for each later
     * load.
     */
    private val bannerViews = mutableMapOf<String?, MMAdBanner>()
    /**
     * Loaded banner ads keyed by activity id, filled by MyBannerAdListener and cleared by
     * removeBanner and onDestroy.
     */
    private val bannerAds = mutableMapOf<String?, MMBannerAd>()
    /**
     * Built once when the adapter is constructed. A missing "mi" object, a null parse result, or
     * any exception from parsing or check() all fall back to a default MiAdConfig.
     */
    private val config: MiAdConfig = run {
        val json = ConfigReader.adConfigJson?.optJSONObject("mi")
        var adConfig: MiAdConfig? = null
        if (json != null) {
            try {
                val parsed: MiAdConfig? = GsonProvider.getGson()
                    .fromJson<MiAdConfig>(json.toString(), object : TypeToken<MiAdConfig>() {}.type)
                // check() runs inside the try block, so a config that fails validation is logged
                // and replaced by the default, not kept.
                parsed?.check()
                adConfig = parsed
            } catch (e: Exception) {
                logErrorWithThrowable("getConfig Fail: 'app_ad_config.json'", e)
            }
        }
        adConfig ?: MiAdConfig()
    }
    /**
     * Every SDK callback in this class goes through this hub to reach the base class listener.
     */
    private val adCallback = AdCallbackHub()
    /**
     * Kept apart from the base class flag initialized; loadAd tests only this one.
     */
    private val sdkInitialized = AtomicBoolean(false)

    override fun getName(): String = "mi"


    /**
     * init() hands an instance of this to the SDK. Failure is only reported to initListener, so
     * both flags stay false and loadAd keeps returning false.
     */
    private inner class MaiSdkInitListener : IMediationConfigInitListener {
        override fun onFailed(errorCode: Int) {
            logLibError(getName(), "init onFailed:code=$errorCode")
            initListener.onFail("code=$errorCode")
        }

        /**
         * Order matters here: the flags are set before the autoLoadAd calls so that the loadAd
         * they trigger gets past its sdkInitialized guard.
         */
        override fun onSuccess() {
            logLibInfo(getName(), "init onSuccess!")
            sdkInitialized.set(true)
            logAd("初始化成功")
            initialized.set(true)
            val params = EventParams()
            params.put("ad", "sdk")
            MessageBus.post("sys.sdk", "onInitSuccess", params)
            getAdConfig().check()
            scheduleReload("video")
            scheduleReload("interstitial")
            scheduleReload("interstitial_video")
        }
    }

    override fun getAdConfig(): AdConfig {
        return config
    }


    /**
     * Returns true only when a load request was actually issued. It returns false before SDK init,
     * for unknown types, with no home activity, with no parameter for the type, or when an unshown
     * ad is already loaded.
     */
    override fun loadAd(activity: Activity, type: String): Boolean {
        if (!sdkInitialized.get()) {
            return false
        }
        // Interstitial and interstitial video share the same full-screen interstitial ad
        return when (type) {
            "interstitial" ->
                loadInterstitialVideo()

            "interstitial_video" ->
                loadInterstitialVideo()

            "video" -> {
                loadRewardVideo()
            }

            else -> false
        }
    }

    /**
     * A null loaded ad makes the safe-call chain give null, and null == true is false, so "nothing
     * loaded" and "destroyed" both count as not ready.
     */
    override fun isVideoReady(context: Context?): Boolean {
        return rewardVideoAdLoaded?.isDestroyed?.not() == true
    }

    override fun isInterstitialReady(context: Context?): Boolean {
        return fullScreenInterstitialAdLoaded?.isDestroyed?.not() == true
    }

    /**
     * Readiness is shared because both interstitial types show the same loaded full-screen ad.
     */
    override fun isInterstitialVideoReady(context: Context?): Boolean {
        return isInterstitialReady(context)
    }

    override fun preloadSplash(context: Context?) {

    }

    /**
     * Always true because banners load on demand in showBanner2 and do not need a preload.
     */
    override fun isBannerReady(context: Context?): Boolean {
        return true
    }

    /**
     * The ad is shown on ActivityManager.nowActivity, not on the given context. A new interaction
     * listener is attached on every show, so the rewarded flag starts fresh for each display.
     */
    override fun showVideo(context: Context, sceneInfo: SceneInfo): Boolean {
        val isReady = isVideoReady(context)
        if (isReady) {
            val adParameter = config.getParameter("video")
            if (adParameter != null) {
                val ad = rewardVideoAdLoaded
                if (ad != null) {
                    ad.setInteractionListener(RewardVideoInteractionListener(adParameter))
                    ad.showAd(ActivityManager.nowActivity)
                    return true
                }
            }
        }
        return false
    }

    /**
     * The ad is loaded with the "interstitial_video" parameter, but its callbacks here report the
     * "interstitial" parameter, so events carry that entry's id and type.
     */
    override fun showInterstitial(context: Context, sceneInfo: SceneInfo): Boolean {
        val isReady = isInterstitialReady(context)
        if (isReady) {
            val adParameter = config.getParameter("interstitial")
            if (adParameter != null) {
                val ad = fullScreenInterstitialAdLoaded
                if (ad != null) {
                    ad.setInteractionListener(InterstitialInteractionListener(adParameter))
                    ad.showAd(ActivityManager.nowActivity)
                    return true
                }
            }
        }
        return false
    }

    override fun showInterstitialVideo(context: Context, sceneInfo: SceneInfo): Boolean {
        val isReady = isInterstitialReady(context)
        if (isReady) {
            val adParameter = config.getParameter("interstitial_video")
            if (adParameter != null) {
                val ad = fullScreenInterstitialAdLoaded
                if (ad != null) {
                    ad.setInteractionListener(InterstitialInteractionListener(adParameter))
                    ad.showAd(ActivityManager.nowActivity)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns false only when the container is null, the cooldown is running, or there is no
     * current activity. A started load counts as success (true) even though it may still fail.
     */
    override fun showBanner2(context: Context, viewGroup: ViewGroup?, sceneInfo: SceneInfo): Boolean {
        if (viewGroup == null) {
            return false
        }
        if (lastBannerCloseTime != 0L) {
            // Example: a banner closed at 1,000,000 ms blocks calls until 1,030,000. A call at
            // 1,020,000 gives 20,000 < 30,000 and returns false, while one at 1,031,000 goes on.
            if (System.currentTimeMillis() - lastBannerCloseTime < 30000L) {
                logLibInfo("AppAd", "banner关闭后30秒内不再次显示")
                return false
            }
        }
        val nowActivity = ActivityManager.nowActivity
        var started = true
        if (nowActivity != null) {
            viewGroup.visibility = View.VISIBLE
            val activityId = ActivityManager.activityId(nowActivity)
            val banner = bannerAds[activityId]
            if (banner != null) {
                // An existing live banner for this activity is shown again in the emptied
                // container without a new load, and true is returned even if the "banner"
                // parameter is missing.
                if (banner.isDestroyed.not()) {
                    viewGroup.removeAllViews()
                    val adParameter = config.getParameter("banner")
                    if (adParameter != null) {
                        val bannerAd = bannerAds[activityId]
                        if (bannerAd != null) {
                            bannerAd.show(BannerInteractionListener(adParameter))
                        }
                    }
                    return true
                }
            }

            // Reached when this activity has no banner or its banner was destroyed.
            loadBanner(viewGroup, nowActivity)
        } else {
            started = false
        }
        return started
    }

    /**
     * Clears the container first, then requests a banner. The result arrives in
     * MyBannerAdListener, which stores it per activity and shows it at once.
     */
    private fun loadBanner(viewGroup: ViewGroup, activity: Activity) {
        viewGroup.removeAllViews()
        val adParameter = config.getParameter("banner")
        if (adParameter != null) {
            val activityId = ActivityManager.activityId(activity)
            val myBannerAdListener = MyBannerAdListener(activity, adParameter)
            // getOrPut makes sure onCreate runs only once per activity loader, and later loads
            // reuse the same MMAdBanner.
            val bannerLoader = bannerViews.getOrPut(activityId) {
                val loader = MMAdBanner(activity, adParameter.adId)
                loader.onCreate()
                loader
            }
            val bannerConfig = MMAdConfig()
            bannerConfig.supportDeeplink = true
            // View size falls back to 600x90 when the parameter block has no banner_width or
            // banner_height, while the image size is always 640x320.
            val bannerWidth = adParameter.param.getParameterInt("banner_width", 600)
            val bannerHeight = adParameter.param.getParameterInt("banner_height", 90)
            bannerConfig.imageWidth = 640
            bannerConfig.imageHeight = 320
            bannerConfig.viewWidth = bannerWidth
            bannerConfig.viewHeight = bannerHeight
            bannerConfig.setBannerContainer(viewGroup)
            bannerConfig.setBannerActivity(activity)
            bannerLoader.load(bannerConfig, myBannerAdListener)
            adCallback.onAdLoadStart(adParameter)
        }
    }

    /**
     * Both interstitial types load through this method with the "interstitial_video" ad id. It is
     * called again from InterstitialInteractionListener.onAdClosed to refill after each show.
     */
    private fun loadInterstitialVideo(): Boolean {
        val activity = ActivityManager.homeActivity ?: return false
        val adParameter = config.getParameter("interstitial_video")
        if (adParameter != null) {
            val interstitialLoadListener = InterstitialLoadListener(adParameter)
            // The loader is bound to whichever home activity exists the first time. It is only
            // reset when onDestroy sees an empty activity stack.
            if (fullScreenInterstitialAd == null) {
                fullScreenInterstitialAd = MMAdFullScreenInterstitial(activity, adParameter.adId).also {
                    it.onCreate()
                }
            }
            val loadedAd = fullScreenInterstitialAdLoaded
            // A live unshown ad blocks a new request, so at most one full-screen ad is held at a
            // time.
            if (loadedAd == null || loadedAd.isDestroyed) {
                val ad = fullScreenInterstitialAd
                ad?.load(buildMiAdConfig(activity, adParameter), interstitialLoadListener)
                adCallback.onAdLoadStart(adParameter)
                return true
            }
        }

        return false
    }

    /**
     * Same flow as loadInterstitialVideo, but for the "video" parameter and the reward loader.
     * RewardVideoInteractionListener.onAdClosed calls it to preload the next video.
     */
    private fun loadRewardVideo(): Boolean {
        val activity = ActivityManager.homeActivity
        if (activity == null) {
            return false
        }
        val adParameter = config.getParameter("video")
        if (adParameter != null) {
            val videoLoadListener = RewardVideoLoadListener(adParameter)
            if (rewardVideoAd == null) {
                rewardVideoAd = MMAdRewardVideo(activity, adParameter.adId).also {
                    it.onCreate()
                }
            }
            val loadedAd = rewardVideoAdLoaded
            if (loadedAd == null || loadedAd.isDestroyed) {
                rewardVideoAd?.load(
                    run {
                        // When there is no app context, 380 and 820 are used in place of the
                        // screen's x and y dpi.
                        val xdpi = AppEnv.getContext().resources?.displayMetrics?.xdpi ?: 380.0f
                        val ydpi = AppEnv.getContext().resources?.displayMetrics?.ydpi ?: 820.0f

                        // Example: with xdpi 401.7 and no video_width parameter, the view width is
                        // 401, because toInt() truncates the float.
                        val width = adParameter.param.getParameterInt("video_width", xdpi.toInt())
                        val height = adParameter.param.getParameterInt("video_height", ydpi.toInt())

                        val adConfig = MMAdConfig()

                        adConfig.supportDeeplink = true
                        adConfig.imageWidth = AppTools.dpToPx(xdpi).toInt()
                        adConfig.imageHeight = AppTools.dpToPx(ydpi).toInt()
                        adConfig.viewWidth = width
                        adConfig.viewHeight = height

                        adConfig.setRewardVideoActivity(activity)
                        adConfig
                    },
                    videoLoadListener
                )
                adCallback.onAdLoadStart(adParameter)
                return true
            }
        }
        return false
    }


    /**
     * Builds the load config for full-screen interstitials. View size comes from
     * full_interstitial_width and full_interstitial_height, falling back to the truncated dpi
     * values, and the image size comes from dpToPx of those dpi values.
     */
    private fun buildMiAdConfig(activity: Activity, adParameter: AdConfig.AdParameter): MMAdConfig {
        val xdpi = AppEnv.getContext().resources?.displayMetrics?.xdpi ?: 380.0f
        val ydpi = AppEnv.getContext().resources?.displayMetrics?.ydpi ?: 820.0f
        val interstitialWidth = adParameter.param.getParameterInt("full_interstitial_width", xdpi.toInt())
        val interstitialHeight = adParameter.param.getParameterInt("full_interstitial_height", ydpi.toInt())
        val config = MMAdConfig()
        config.supportDeeplink = true
        config.imageWidth = AppTools.dpToPx(xdpi).toInt()
        config.imageHeight = AppTools.dpToPx(ydpi).toInt()
        config.viewWidth = interstitialWidth
        config.viewHeight = interstitialHeight
        config.setInsertActivity(activity)
        return config
    }

    /**
     * The app's display label, read through applicationInfo.labelRes, is passed to the SDK next to
     * the configured appId. The result arrives asynchronously in MaiSdkInitListener.
     */
    override fun init(app: Application) {
        val sdkConfig = MIMOAdSdkConfig.Builder().setDebug(AppEnv.isDebug()).build()
        val name = app.getString(app.applicationInfo.labelRes)
        MiMoNewSdk.init(app, config.appId, name, sdkConfig, MaiSdkInitListener())
    }

    override fun showSplash(context: Context, info: SceneInfo?) {

    }

    override fun onResume(activity: Activity) {
    }

    override fun onPause(activity: Activity) {

    }

    /**
     * Banner state is always dropped for the closing activity. The shared full-screen and reward
     * ads are destroyed only when the activity stack is empty at this call.
     */
    override fun onDestroy(activity: Activity) {
        val activityId = ActivityManager.activityId(activity)
        if (activityId != null) {
            logLibInfo(getName(), "destroyInterstitialAd")
        }
        if (activityId != null) {
            // Only the loaded banner ad gets destroy(); the loader entry is just removed from the
            // map.
            bannerViews.remove(activityId)
            val ad = bannerAds[activityId]
            if (ad != null) {
                ad.destroy()
            }
            bannerAds.remove(activityId)
            logLibInfo(getName(), "destroyBanner")
        }
        // After this the loaders are null, so the next load builds new ones bound to the home
        // activity that exists then.
        if (ActivityManager.activityStack.isEmpty()) {
            fullScreenInterstitialAd = null
            fullScreenInterstitialAdLoaded?.onDestroy()
            fullScreenInterstitialAdLoaded = null
            logLibInfo(getName(), "destroyFullInterstitialAd")

            rewardVideoAd = null
            rewardVideoAdLoaded?.destroy()
            rewardVideoAdLoaded = null
            logLibInfo(getName(), "destroyFullRewardVideo")
        }

    }

    /**
     * Only the current activity's banner is destroyed. Its loader stays in bannerViews, so a later
     * showBanner2 reuses it for a new load.
     */
    override fun removeBanner(context: Context) {
        val nowActivity = ActivityManager.nowActivity
        if (nowActivity != null) {
            val activityId = ActivityManager.activityId(nowActivity)
            val ad = bannerAds[activityId]
            if (ad != null) {
                ad.destroy()
            }
            bannerAds.remove(activityId)
        }
    }

    /**
     * Holds the activity the load was started for, which is used as the key when the loaded banner
     * is stored.
     */
    private inner class MyBannerAdListener(
        private val activity: Activity,
        private val adParameter: AdConfig.AdParameter
    ) : MMAdBanner.BannerAdListener {

        /**
         * An empty or null result is ignored silently: no load event and no retry.
         */
        override fun onBannerAdLoaded(adList: MutableList<MMBannerAd>?) {
            if (adList.isNullOrEmpty()) return
            adCallback.onAdLoad(adParameter)
            val key = ActivityManager.activityId(activity)
            val bannerAd = adList.first()
            bannerAds[key] = bannerAd

            // Shown right away, as loadBanner gave the SDK the container and activity in its
            // config.
            bannerAd.show(BannerInteractionListener(adParameter))
            // A successful load cancels any pending banner retry and resets its count in
            // DelayedManager.
            DelayedManager.pendingTasks.remove("banner")
            DelayedManager.retryCounts.remove("banner")
        }

        override fun onBannerAdLoadError(error: MMAdError?) {
            adCallback.reportLoadError("code:${error?.errorCode},msg:${error?.errorMessage}", adParameter)
            // The retry reloads only if TempLifeContainer still holds a banner container for the
            // activity current at retry time. If none is found, the retry does nothing.
            DelayedManager.scheduleRetry("banner") {
                // Reload into the banner container kept for the current activity, if any
                val nowActivity = ActivityManager.nowActivity
                val vg = if (nowActivity != null) {
                    val key = BaseAdAdapter.buildKey("banner", ActivityManager.activityId(nowActivity))
                    TempLifeContainer.get(key)?.viewGroup
                } else {
                    null
                }
                if (vg != null && nowActivity != null) {
                    loadBanner(vg, nowActivity)
                }
            }
        }
    }


    private inner class InterstitialLoadListener(private val adParameter: AdConfig.AdParameter) :
        MMAdFullScreenInterstitial.FullScreenInterstitialAdListener {

        override fun onFullScreenInterstitialAdLoadError(error: MMAdError?) {
            adCallback.reportLoadError(
                "code:${error?.errorCode},msg:${error?.errorMessage},errorCode:${error?.externalErrorCode}",
                adParameter
            )
        }

        /**
         * A null result is reported as a load failure with message "no ad", and the previously
         * loaded ad is kept.
         */
        override fun onFullScreenInterstitialAdLoaded(loadedAd: MMFullScreenInterstitialAd?) {
            if (loadedAd != null) {
                fullScreenInterstitialAdLoaded = loadedAd
                adCallback.onAdLoad(adParameter)
                // The one loaded ad serves both interstitial types, so both count as loaded
                config.getParameter("interstitial")?.let { adCallback.onAdLoad(it) }
            } else {
                adCallback.reportLoadError("no ad", adParameter)
            }
        }
    }


    /**
     * A new instance is made per show, and rewarded records whether the video played to the end.
     */
    private inner class InterstitialInteractionListener(private val adParameter: AdConfig.AdParameter) :
        MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener {

        private var rewarded = false

        override fun onAdShown(ad: MMFullScreenInterstitialAd?) {
            adCallback.onAdShow(adParameter)
            rewarded = false
        }

        /**
         * For full-screen interstitials, playing to completion counts as the reward, and that
         * result is passed on when the ad closes.
         */
        override fun onAdVideoComplete(ad: MMFullScreenInterstitialAd?) {
            rewarded = true
            adCallback.onAdReward(adParameter)
        }

        override fun onAdVideoSkipped(ad: MMFullScreenInterstitialAd?) {
        }

        override fun onAdClicked(ad: MMFullScreenInterstitialAd?) {
            adCallback.onAdClick(adParameter)
        }

        override fun onAdRenderFail(ad: MMFullScreenInterstitialAd?, errCode: Int, errMsg: String?) {
            adCallback.onAdShowFail(adParameter, "code=$errCode,msg=$errMsg")
        }

        /**
         * Destroys and clears the shown ad before reporting the close, so isInterstitialReady is
         * already false, and then starts the next load.
         */
        override fun onAdClosed(ad: MMFullScreenInterstitialAd?) {
            fullScreenInterstitialAdLoaded?.onDestroy()
            fullScreenInterstitialAdLoaded = null
            adCallback.onAdClose(adParameter, rewarded)
            loadInterstitialVideo()
        }
    }


    /**
     * 激励视频加载回调
     */
    private inner class RewardVideoLoadListener(private val adParameter: AdConfig.AdParameter) :
        MMAdRewardVideo.RewardVideoAdListener {

        override fun onRewardVideoAdLoadError(error: MMAdError?) {
            adCallback.reportLoadError(
                "code:${error?.errorCode},msg:${error?.errorMessage},errorCode:${error?.externalErrorCode}",
                adParameter
            )
        }

        /**
         * Storing the ad here is what makes isVideoReady true and lets showVideo go ahead.
         */
        override fun onRewardVideoAdLoaded(loadedAd: MMRewardVideoAd?) {
            if (loadedAd != null) {
                rewardVideoAdLoaded = loadedAd
                adCallback.onAdLoad(adParameter)
            } else {
                adCallback.reportLoadError("no ad", adParameter)
            }
        }
    }

    private inner class RewardVideoInteractionListener(private val adParameter: AdConfig.AdParameter) :
        MMRewardVideoAd.RewardVideoAdInteractionListener {

        /**
         * Set only by onAdReward and reset in onAdShown. A video that is closed or skipped without
         * a reward reports false on close.
         */
        private var rewarded = false

        override fun onAdShown(ad: MMRewardVideoAd?) {
            adCallback.onAdShow(adParameter)
            rewarded = false
        }

        override fun onAdVideoComplete(ad: MMRewardVideoAd?) {

        }

        override fun onAdVideoSkipped(ad: MMRewardVideoAd?) {
        }

        override fun onAdReward(ad: MMRewardVideoAd?, adReward: MMAdReward?) {
            rewarded = true
            adCallback.onAdReward(adParameter)
        }

        override fun onAdClicked(ad: MMRewardVideoAd?) {
            adCallback.onAdClick(adParameter)
        }

        /**
         * Reports the close with the reward result first, then destroys the shown ad and preloads
         * a new one.
         */
        override fun onAdClosed(ad: MMRewardVideoAd?) {
            adCallback.onAdClose(adParameter, rewarded)
            rewardVideoAdLoaded?.destroy()
            rewardVideoAdLoaded = null
            loadRewardVideo()
        }

        /**
         * Playback errors are reported as show failures, not load failures.
         */
        override fun onAdError(ad: MMRewardVideoAd?, error: MMAdError?) {
            adCallback.reportError(
                "code:${error?.errorCode},msg:${error?.errorMessage},errorCode:${error?.externalErrorCode}",
                adParameter
            )
        }
    }

    private inner class BannerInteractionListener(private val adParameter: AdConfig.AdParameter) :
        MMBannerAd.AdBannerActionListener {

        override fun onAdShow() {
            adCallback.onAdShow(adParameter)
        }

        override fun onAdRenderFail(errCode: Int, msg: String?) {
            adCallback.reportError("code:$errCode,msg:$msg", adParameter)
        }

        /**
         * Records the time for the 30-second cooldown in showBanner2 and reports a close with no
         * reward.
         */
        override fun onAdDismissed() {
            lastBannerCloseTime = System.currentTimeMillis()
            adCallback.onAdClose(adParameter, false)
        }

        override fun onAdClicked() {
            adCallback.onAdClick(adParameter)
        }
    }

    /**
     * Adapts AdConfig.AdParameter callbacks to the base class innerListener, building a new AdInfo
     * for every event.
     */
    private inner class AdCallbackHub : AdListener<AdConfig.AdParameter> {
        override fun onAdLoadStart(adInfo: AdConfig.AdParameter) {
            innerListener.onAdLoadStart(toAdInfo(adInfo))
        }

        override fun onAdLoad(adInfo: AdConfig.AdParameter) {
            innerListener.onAdLoad(toAdInfo(adInfo))
        }

        override fun onAdShow(adInfo: AdConfig.AdParameter) {
            innerListener.onAdShow(toAdInfo(adInfo))
        }

        override fun onAdReward(adInfo: AdConfig.AdParameter) {
            innerListener.onAdReward(toAdInfo(adInfo))
        }

        override fun onAdRevenuePaid(adInfo: AdConfig.AdParameter) {
            innerListener.onAdLoadStart(toAdInfo(adInfo))
        }

        override fun onAdClick(adInfo: AdConfig.AdParameter) {
            innerListener.onAdClick(toAdInfo(adInfo))
        }

        override fun onAdShowFail(adInfo: AdConfig.AdParameter, error: String?) {
            innerListener.onAdShowFail(toAdInfo(adInfo), error)
        }

        /**
         * Maps to onAdLoadFail, while reportError maps to onAdShowFail, so callers pick the
         * category by choosing the method.
         */
        fun reportLoadError(error: String?, adInfo: AdConfig.AdParameter) {
            innerListener.onAdLoadFail(toAdInfo(adInfo), error)
        }

        fun reportError(error: String?, adInfo: AdConfig.AdParameter) {
            innerListener.onAdShowFail(toAdInfo(adInfo), error)
        }

        /**
         * Errors are reported as show failures, with the reason as the message.
         */
        override fun onAdError(adInfo: AdConfig.AdParameter, reason: String?) {
            reportError(reason, adInfo)
        }

        /**
         * Routed to the load-failure path, with the reason passed through.
         */
        override fun onAdLoadFail(adInfo: AdConfig.AdParameter, reason: String?) {
            reportLoadError(reason, adInfo)
        }

        override fun onAdClose(adInfo: AdConfig.AdParameter, rewarded: Boolean) {
            innerListener.onAdClose(toAdInfo(adInfo), rewarded)
        }

        /**
         * Copies adId and adType into code and type, and sets platform to "mi" from getName().
         */
        private fun toAdInfo(adInfo: AdConfig.AdParameter): AdInfo {
            return AdInfo().apply {
                code = adInfo.adId
                type = adInfo.adType
                platform = this@MiAdapter.getName()
            }
        }
    }
}
