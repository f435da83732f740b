/*
 * Holds the ad slot parameters, looked up by ad type, each with its own string-keyed map of extra
 * settings.
 */
package com.app.ad.info

// 广告配置: 每种广告类型(video, interstitial, interstitial_video, banner)一个广告位参数
open class AdConfig {
    var parameters: MutableList<AdParameter> = mutableListOf()

    /**
     * With duplicate types, the first matching parameter in the list wins.
     */
    fun getParameter(adType: String): AdParameter? = parameters.firstOrNull { it.adType == adType }

    // 去掉没有广告位ID或类型的参数
    fun check() {
        parameters.removeAll { it.adId.isNullOrEmpty() || it.adType.isNullOrEmpty() }
    }

    class AdParameter {
        var adId: String = ""
        var adType: String = ""
        var param: Param = Param()
    }

    class Param : HashMap<String, Any>() {
        /**
         * A missing or non-number value gives def; a number is cut to Int, so 2.9 gives 2.
         */
        fun getParameterInt(key: String, def: Int): Int = (get(key) as? Number)?.toInt() ?: def
    }
}
