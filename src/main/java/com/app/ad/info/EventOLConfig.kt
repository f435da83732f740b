/*
 * Switches for which ad events get reported, one per event and all on by default; get returns this
 * same instance.
 */
package com.app.ad.info

// 广告事件上报开关(在线配置)，默认全部上报
class EventOLConfig {
    @JvmField var onAdCallVideo = true
    @JvmField var onAdCallInterstitial = true
    @JvmField var onAdCallBanner = true
    @JvmField var onAdCallSplash = true
    @JvmField var onAdError = true
    @JvmField var onAdLoadFail = true
    @JvmField var onAdLoad = true
    @JvmField var onAdLoadStart = true

    fun get(): EventOLConfig = this
}
