/*
 * Receives messages in the "ad" namespace, copies their scene, ad id, provider, type, has-ad flag,
 * flags and ad unit into an AdEventInfo, and logs its bundle as an "appAnalysis" event. The
 * logging call holds a lock on the Analytics class, so callers that lock the same class run
 * logEvent one at a time.
 */
package com.app.status

import analytics.Analytics
import androidx.annotation.Keep
import com.app.event.info.AdEventInfo
import message.Message
import message.MessageReceiver

@Keep
class AdMsgFactory : MessageReceiver() {

    override fun onGetNameSpace(): String {
        return "ad"
    }

    override fun onReceive(message: Message) {
        val builder = AdEventInfo.Builder(message.name)
            .setSceneId(message.param("scene_id"))
            .setAdId(message.param("ad_id"))
            .setAdProvider(message.param("ad_provider"))
            .setAdType(message.param("ad_type"))
        // "has_ad" is read from the raw parameter map; anything unparsable counts as false
        val params = message.params
        val hasAdValue = if (params == null || !params.values.containsKey("has_ad")) null else params.values["has_ad"]
        // Kotlin's toBoolean matches "true" in any case, so "TRUE" gives true, while "yes", 1 or a
        // missing key give false.
        val hasAd = if (hasAdValue != null) {
            try {
                hasAdValue.toString().toBoolean()
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        } else {
            false
        }
        val info = builder
            .setHasAd(hasAd)
            .setFlags(message.param("flags"))
            .setAdUnit(message.param("ad_unit"))
            .build()

        val name = message.name
        val bundle = info.toBundle()
        synchronized(Analytics::class.java) {
            Analytics.logEvent("appAnalysis", name, Analytics.toParams(bundle))
        }
    }
}
