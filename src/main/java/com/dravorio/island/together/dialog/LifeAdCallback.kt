/*
 * Grants the life reward from either ad callback: onResult acts only on success, while onCallback
 * always acts. Each one adds one to the stored land_max_hp, notifies the dialog's listener and
 * closes the dialog.
 */
package com.dravorio.island.together.dialog

import com.app.ad.info.AdInfo
import app.game.LandConfig
import ad.listener.AdResultListener
import ad.listener.ResultCallback

class LifeAdCallback(val dialog: LifeDialog) : AdResultListener<AdInfo>, ResultCallback<AdInfo> {

    override fun onResult(info: AdInfo, success: Boolean) {
        if (!success) return

        // 增加生命
        LandConfig.prefs.saveIntAsync(LandConfig.getLandMaxHp() + 1, "land_max_hp")
        dialog.listener?.onLifeGranted()
        dialog.dismiss()
    }

    override fun onCallback(result: AdInfo) {
        // 增加生命
        LandConfig.prefs.saveIntAsync(LandConfig.getLandMaxHp() + 1, "land_max_hp")
        dialog.listener?.onLifeGranted()
        dialog.dismiss()
    }


}
