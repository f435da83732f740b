/*
 * After a successful no-ads video, extends the stored land_noads_time by index times 60, hides the
 * banner and closes the dialog; a failed video changes nothing.
 */
package com.dravorio.island.together.dialog

import com.app.ad.AppAd
import com.app.ad.info.AdInfo
import app.game.LandConfig
import ad.listener.AdResultListener
import kotlin.math.max

class NoadsAdCallback(
    val index: Int,
    val dialog: NoadsDialog
) : AdResultListener<AdInfo> {

    override fun onResult(info: AdInfo, success: Boolean) {
        if (success) {
            // For index 2 and a stored value of 30, the new value is 150; max keeps the result at
            // zero or above.
            val value = max(
                0,
                (LandConfig.getLandNoAdsTime() +
                        (index * 60))
            )
            LandConfig.prefs.saveIntAsync(
                value,
                "land_noads_time"
            )
            AppAd.hideBanner(dialog.activity.getActivity())
            dialog.dismiss()
        }
    }

}
