/*
 * Loads native feed ads per ad code and renders the cached one into a caller's container. onCreate
 * waits three seconds, creates one MMAdFeed per code in codeMap, then calls loadAd.
 * FeedLoadListener stores each code's first loaded ad in mmAdFeeAdMap. showAd renders that cached
 * ad and refreshes it once a minute, or starts a load when nothing is cached. Every load, show,
 * click and error is reported to mOnAdListener as an AdInfo of type native and platform mi.
 */
package com.app.ad.adapter.mi

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.Keep

import com.app.ad.info.AdInfo
import com.bumptech.glide.Glide
import com.xiaomi.ad.mediation.MMAdConfig
import com.xiaomi.ad.mediation.MMAdError
import com.xiaomi.ad.mediation.feedad.MMAdFeed
import com.xiaomi.ad.mediation.feedad.MMFeedAd

import ad.listener.AdListener

import util.logLibInfo

@Keep
class NativeAdFree(private val mOnAdListener: AdListener<AdInfo>) {
    /**
     * Maps a caller tag to the ad code used as the key in the other two maps.
     */
    private val codeMap = mutableMapOf<String, String>()
    /**
     * Holds one loader per code, filled only by onCreate; loadAd only requests codes that have an
     * entry here.
     */
    private val mmAdFeedMap = mutableMapOf<String, MMAdFeed>()
    /**
     * Keeps the latest loaded ad per code, overwritten on each successful load and never removed.
     */
    private val mmAdFeeAdMap = mutableMapOf<String, MMFeedAd>()

    /**
     * Starts at construction time, so showAd's 60-second refresh window is measured from creation
     * until the first loadAd.
     */
    private var lasRefTime = System.currentTimeMillis()
    private val handler = Handler(Looper.getMainLooper())

    init {
        codeMap["YOUR_MI_NATIVE_AD_ID"] = "YOUR_MI_NATIVE_AD_ID"
    }

    /**
     * Requests one 240x240 ad from every registered loader and reports onAdLoadStart per request;
     * results arrive asynchronously in FeedLoadListener keyed by the code.
     */
    internal fun loadAd(activity: Activity) {
        for (key in mmAdFeedMap.keys) {
            val mmAdFeed = mmAdFeedMap[key]
            if (mmAdFeed != null) {
                val adConfig = MMAdConfig()
                adConfig.imageWidth = 240
                adConfig.imageHeight = 240
                adConfig.adCount = 1
                adConfig.setFeedActivity(activity)
                mmAdFeed.load(adConfig, FeedLoadListener(key))
                mOnAdListener.onAdLoadStart(toAdInfo("native"))
            }
        }
        // The timestamp is set even when no loader exists and nothing was requested.
        lasRefTime = System.currentTimeMillis()
    }

    /**
     * The view is added to parentView only for pattern type 1 with at least one image; otherwise
     * parentView is left visible but empty.
     */
    private fun renderAd(activity: Context, parentView: ViewGroup, ad: MMFeedAd, adCode: String) {
        parentView.visibility = View.VISIBLE
        parentView.removeAllViews()
        val nativeBannerView = View.inflate(
            activity,
            com.dravorio.island.together.mi.R.layout.native_banner_layout,
            null
        )
        val btDownload = nativeBannerView.findViewById<View>(com.dravorio.island.together.mi.R.id.btDownload)

        // Registration happens before the view is attached; the whole view and the button take
        // clicks, and the button is the call-to-action.
        ad.registerView(
            activity,
            parentView,
            nativeBannerView,
            listOf(nativeBannerView, btDownload),
            listOf(btDownload),
            FrameLayout.LayoutParams(0, 0),
            FeedInteractionListener(adCode),
            FeedVideoListener(adCode)
        )

        val tvTitle = nativeBannerView.findViewById<TextView>(com.dravorio.island.together.mi.R.id.tvTitle)
        tvTitle.setText(ad.getTitle())


        //设置广告 icon
        if (ad.getAdLogo() == null) {
            nativeBannerView.findViewById<ImageView>(com.dravorio.island.together.mi.R.id.ivLogo)
                .setImageResource(com.dravorio.island.together.mi.R.drawable.mimo_native_banner_ic_ad)
        } else {
            nativeBannerView.findViewById<ImageView>(com.dravorio.island.together.mi.R.id.ivLogo).setImageBitmap(ad.getAdLogo())
        }

        //设置cta 文案
        if (ad.getCTAText() != null && ad.getCTAText().isNotEmpty()) {
            (btDownload as TextView).text = ad.getCTAText()
        }

        //设置关闭按钮
        nativeBannerView.findViewById<View>(com.dravorio.island.together.mi.R.id.ivClose).setOnClickListener {
            // Closing only clears the views and leaves parentView visible, unlike hideAd.
            parentView.removeAllViews()
        }

        //视频
        val flVideo = nativeBannerView.findViewById<FrameLayout>(com.dravorio.island.together.mi.R.id.flVideo)
        val rlImageLarge = nativeBannerView.findViewById<View>(com.dravorio.island.together.mi.R.id.rlImageLarge)
        val llCompat = nativeBannerView.findViewById<View>(com.dravorio.island.together.mi.R.id.llCompat)
        val llImage1 = nativeBannerView.findViewById<View>(com.dravorio.island.together.mi.R.id.llImage1)
        val llImage2 = nativeBannerView.findViewById<View>(com.dravorio.island.together.mi.R.id.llImage2)
        val ivIcon = nativeBannerView.findViewById<ImageView>(com.dravorio.island.together.mi.R.id.ivIcon)

        //样式类型
        if (ad.getPatternType() == 1) {
            val mImage1 = nativeBannerView.findViewById<ImageView>(com.dravorio.island.together.mi.R.id.ivImage1)
            if (ad.getImageList().isNotEmpty()) {
                // Glide loads only the first image URL.
                Glide.with(activity).load(ad.getImageList().first().url).into(mImage1)
                llImage1.visibility = View.VISIBLE
                llImage2.visibility = View.GONE
                rlImageLarge.visibility = View.VISIBLE
                flVideo.visibility = View.GONE
                llCompat.visibility = View.GONE
                parentView.addView(nativeBannerView)
            }
        }
    }


    private fun toAdInfo(name: String): AdInfo {
        val info = AdInfo()
        info.setType(name)
        info.setPlatform("mi")
        return info
    }

    /**
     * Bound to one code so that results land under that code's entry.
     */
    inner class FeedLoadListener(private val adCode: String) : MMAdFeed.FeedAdListener {
        override fun onFeedAdLoaded(adList: List<MMFeedAd>?) {
            // An empty result is reported through onAdLoadFail, and any previously cached ad for
            // the code stays usable.
            if (adList.isNullOrEmpty()) {
                mOnAdListener.onAdLoadFail(
                    toAdInfo("native"),
                    "code=$adCode,list isNullOrEmpty"
                )
                return
            }
            //本次仅加载1个广告
            val adData = adList.first()
            // Only the first ad is kept, matching adCount = 1 in loadAd.
            mmAdFeeAdMap.put(adCode, adData)
            logLibInfo("NativeAd", "onAdLoad:code=$adCode")
            mOnAdListener.onAdLoad(toAdInfo("native"))
        }

        override fun onFeedAdLoadError(error: MMAdError?) {
            mOnAdListener.onAdLoadFail(
                toAdInfo("native"),
                "code=$adCode,errCore=${error?.errorCode},errMsg=${error?.errorMessage}y"
            )
        }
    }

    inner class FeedInteractionListener(private val adCode: String) : MMFeedAd.FeedAdInteractionListener {
        override fun onAdClicked(feedAd: MMFeedAd) {
            mOnAdListener.onAdClick(toAdInfo("native"))
        }

        override fun onAdShown(feedAd: MMFeedAd) {
            mOnAdListener.onAdShow(toAdInfo("native"))
        }

        override fun onAdError(feedAd: MMFeedAd, mmAdError: MMAdError?) {
            // A display error for a shown ad is reported through onAdError, with the code and
            // error details.
            mOnAdListener.onAdError(
                toAdInfo("native"),
                "code=$adCode,errCore=${mmAdError?.errorCode},errMsg=${mmAdError?.errorMessage}"
            )
        }
    }

    /**
     * Ignores every video event.
     */
    class FeedVideoListener(code: String) : MMFeedAd.FeedAdVideoListener {
        override fun onVideoLoaded(duration: Int) {}
        override fun onVideoStart() {}
        override fun onVideoPause() {}
        override fun onVideoResume() {}
        override fun onVideoCompleted() {}
        override fun onVideoError(error: MMAdError?) {}
        override fun onProgressUpdate(current: Long, total: Long) {}
    }

    fun putCode(tag: String, codeStr: String) {
        codeMap.put(tag, codeStr)
    }

    fun showAd(activity: Activity, parentView: ViewGroup, tag: String) {
        // Maps the tag to itself only when no code has been set for it yet, keeping any code
        // earlier set by putCode for the same tag.
        if (!codeMap.containsKey(tag)) putCode(tag, tag)
        logLibInfo("NativeAd", "callShowAd:tag=$tag")
        if (codeMap.containsKey(tag)) {
            val code = codeMap[tag]
            if (code != null && mmAdFeeAdMap.containsKey(code)) {
                val ad = mmAdFeeAdMap[code]
                if (ad != null) {
                    logLibInfo("NativeAd", "renderAd:tag=$tag,code=$code,type=${ad.patternType}")
                    renderAd(activity, parentView, ad, code)
                }
                //重新加载
                if (System.currentTimeMillis() - lasRefTime > 60 * 1000) {
                    loadAd(activity)
                }
            } else {
                // No cached ad means nothing is shown this call; every code is reloaded instead.
                loadAd(activity)
            }
        }
    }

    fun hideAd(parentView: ViewGroup) {
        // Also hides the container, so the next render must make it visible again.
        parentView.removeAllViews()
        parentView.visibility = View.GONE
    }

    fun onCreate(activity: Activity) {
        // The delay defers loader creation by 3000 ms, and codes that already have a loader are
        // skipped, so repeated calls never create duplicates. The posted task keeps a reference to
        // the activity until it runs.
        handler.postDelayed({
            for (codeStr in codeMap.values) {
                if (!mmAdFeedMap.containsKey(codeStr)) {
                    val mmAdFeed = MMAdFeed(activity, codeStr)
                    mmAdFeed.onCreate()
                    mmAdFeedMap.put(codeStr, mmAdFeed)
                }
            }
            loadAd(activity)
        }, (1000 * 3).toLong())
    }
}
