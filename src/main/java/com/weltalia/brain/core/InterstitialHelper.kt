/*
 * Shows an interstitial for a scene, choosing a path by device brand. Exact brands "mi" and "vivo"
 * use the native adapter path with strategy checks and events. Other brands hand off to AppAd.
 * Both paths wrap the caller's callback in FunctionCallback and return whether an ad was shown.
 */
package com.weltalia.brain.core

import android.content.Context
import com.app.ad.AppAd
import com.app.ad.info.AdInfo
import com.app.ad.info.SceneInfo
import ad.listener.AdCallbackListener
import app.integration.PluginChecks
import env.AppEnv
import message.EventParams
import message.MessageBus
import util.logAd

object InterstitialHelper {
    /**
     * 直接显示插屏的能力,优化了小米
     * @return true表示已显示插屏
     */
    @JvmStatic
    fun showInterstitial(context: Context, info: SceneInfo, callback: (AdInfo) -> Unit): Boolean {
        // Only an exact brand string match selects the native path; anything else, including other
        // casing, goes to showOF.
        return if (arrayOf("mi", "vivo").contains(AppEnv.getDeviceBrand()))  {
            showNA(context, info, callback)
        } else {
            showOF(context, info, callback)
        }
    }

    /**
     * 默认插屏的显示逻辑
     */
    @JvmStatic
    fun showDefaultInterstitial(context: Context, info: SceneInfo) {
        // Uses an empty callback, so the shown/not-shown result and the ad info are discarded.
        showInterstitial(context, info) {}
    }

    /** 其他渠道: 交给 AppAd 显示插屏 */
    private fun showOF(context: Context, info: SceneInfo, callback: (AdInfo) -> Unit): Boolean {
        return AppAd.showInterstitial(context, info, FunctionCallback(callback, 1))
    }

    /** 小米, vivo: 先检查广告策略控制器和是否有广告,再直接显示插屏视频 */
    private fun showNA(context: Context, info: SceneInfo, callback: (AdInfo) -> Unit): Boolean {
        var videoRet = false
        val adapter = AppAd.adapter
        // This call event is posted before any check, so it fires even when nothing is shown.
        if (PluginChecks.isAutoEventEnabled()) {
            val params = EventParams().apply {
                put(info.sceneId, "scene_id")
                put(info.adId, "ad_id")
                put("interstitial_video", "ad_type")
                put("call", "flags")
            }
            MessageBus.post("ad_call", params)
        }
        val controller = AppAd.controller
        // A must-show scene or a null controller skips the strategy check; otherwise a false check
        // blocks display without querying the adapter.
        val canShow = if (!info.isMustBe && controller != null && !controller.canShowInterstitialVideo(info)) {
            logAd("【canShowInterstitialVideo】${adapter.name}:false:不满足广告策略控制器条件")
            false
        } else {
            val hasAd = adapter.hasInterstitialVideo(context)
            logAd("【hasInterstitialVideo】${adapter.name}:$hasAd")
            hasAd
        }
        if (canShow) {
            if (PluginChecks.isAutoEventEnabled()) {
                // The second event also needs the config flag; has_ad queries the adapter again
                // rather than reusing canShow.
                if (AppAd.eventConfig.get().onAdCallInterstitial) {
                    val params = EventParams().apply {
                        put(info.sceneId, "scene_id")
                        put(info.adId, "ad_id")
                        put("interstitial_video", "ad_type")
                        put(adapter.hasInterstitialVideo(context), "has_ad")
                    }
                    MessageBus.post("ad_call", params)
                }
            }
            // Variant 0 marks this path, against 1 in showOF.
            videoRet =
                adapter.showInterstitialVideo(context, info, AdCallbackListener(FunctionCallback(callback, 0)))
            logAd("【showInterstitialVideo】${adapter.name}:$videoRet")
        }
        // Stays false when canShow was false.
        return videoRet
    }
}
