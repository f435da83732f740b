/*
 * Calls the HpProgressView's hpProgressListener on click only while LandConfig.landMaxHp is below
 * the view's maxHp. Both mode values take the same path, and a null listener means nothing
 * happens.
 */
package com.dravorio.island.together.ui

import android.view.View
import app.game.LandConfig

class HpClickListener(val view: HpProgressView, val mode: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                if (LandConfig.landMaxHp < view.maxHp){
                    view.hpProgressListener?.onClick()
                }
            }
            else -> {
                if (LandConfig.landMaxHp < view.maxHp){
                    view.hpProgressListener?.onClick()
                }
            }
        }
    }
}
