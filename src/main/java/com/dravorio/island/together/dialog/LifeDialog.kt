/*
 * Shows the extra-life dialog, which stays open until a button is pressed, and wires btNext and
 * btCancel to LifeClickListener with modes 0 and 1. LifeListener hears onLifeGranted after the
 * maximum life has been raised.
 */
package com.dravorio.island.together.dialog

import android.view.View
import com.weltalia.page.dialog.PageDialog
import com.dravorio.island.together.mi.R
import com.dravorio.island.together.page.GamePageActivity

class LifeDialog(
    pageActivity: GamePageActivity
) : PageDialog(pageActivity, R.layout.land_dialog_life) {

    var listener: LifeListener? = null

    override fun onCreate() {
        cancelable = false
        cancelOnTouchOutside = false

        findViewById<View?>(R.id.btNext)?.setOnClickListener(LifeClickListener(this, 0))
        findViewById<View?>(R.id.btCancel)?.setOnClickListener(LifeClickListener(this, 1))
    }

    interface LifeListener {
        fun onLifeGranted()
    }
}
