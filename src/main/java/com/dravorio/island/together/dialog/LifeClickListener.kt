/*
 * Handles the two LifeDialog buttons. Mode 0 grants one more maximum life, either directly when
 * ads are off or through an ad. Any other mode just closes the dialog.
 */
package com.dravorio.island.together.dialog

import android.view.View
import com.app.ad.AppAd
import com.app.ad.info.SceneInfo
import com.app.core.tools.AppTools
import com.dravorio.island.together.mi.R
import app.game.LandConfig
import env.AppEnv

class LifeClickListener(
    val dialog: LifeDialog,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            // 领取生命按钮
            0 -> {
                // With ads off, the reward is applied at once and the method returns before any ad
                // is tried.
                if (AppEnv.isAdFree()) {
                    LandConfig.prefs.saveIntAsync(
                        LandConfig.getLandMaxHp() + 1,
                        "land_max_hp"
                    )

                    dialog.listener?.onLifeGranted()
                    dialog.dismiss()
                    return
                }

                val adId = "land_add_hp_2"

                // The rewarded video is tried first. The interstitial is requested only when the
                // video reports it was not shown. Both paths use a LifeAdCallback, which applies
                // the reward.
                val videoShown = AppAd.showVideo(dialog.getContext(), adId, LifeAdCallback(dialog))

                if (!videoShown) {
                    val sceneInfo = SceneInfo.Builder()
                        .setSceneId("together")
                        .setAdId(adId)
                        .setMustBe(true)
                        .build()

                    // The interstitial reuses the video's ad id under the together scene.
                    val interstitialShown = AppAd.showInterstitial(
                        dialog.getContext(),
                        sceneInfo,
                        LifeAdCallback(dialog)
                    )

                    // 无广告提示
                    if (!interstitialShown) {
                        AppTools.showToast(dialog.getContext().getString(R.string.land_noads))
                    }
                }
            }

            // 取消按钮
            else -> {
                dialog.dismiss()
            }
        }
    }
}
