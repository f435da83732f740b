/*
 * Handles GameFailDialog's buttons: type 0 tries to revive through ads, and any other type calls
 * onCancel on the listener and then dismisses. A null listener only skips the callback, and the
 * dismiss still runs.
 */
package com.dravorio.island.together.dialog

import android.view.View
import com.app.ad.AppAd
import com.app.ad.info.SceneInfo
import env.AppEnv

class ReviveClickListener(val dialog: GameFailDialog, val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (type == 0) {
            // Ad-free users go straight to onNext. Otherwise, the rewarded video land_revive is
            // tried first with DialogCallback code 0, then an interstitial for scene together
            // marked setMustBe(true) with code 1. When neither can be shown, onNext runs at once
            // and the dialog closes.
            if (AppEnv.isAdFree()) {
                dialog.listener?.onNext()
                dialog.dismiss()
            } else {
                val videoShown = AppAd.showVideo(
                    dialog.getContext(), "land_revive", DialogCallback(dialog, 0)
                )
                if (!videoShown) {
                    val scene = SceneInfo.Builder().setSceneId("together")
                        .setAdId("land_revive")
                        .setMustBe(true)
                        .build()
                    val interstitialShown = AppAd.showInterstitial(
                        dialog.getContext(), scene, DialogCallback(dialog, 1)
                    )
                    if (!interstitialShown) {
                        dialog.listener?.onNext()
                        dialog.dismiss()
                    }
                }
            }
        } else {
            dialog.listener?.onCancel()
            dialog.dismiss()
        }
    }
}
