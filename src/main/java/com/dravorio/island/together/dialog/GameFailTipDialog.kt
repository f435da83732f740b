/*
 * Shows a plain fail tip whose btNext button is wired to DialogClickListener in mode 2; if
 * findViewById returns null, no listener is attached.
 */
package com.dravorio.island.together.dialog

import android.view.View
import com.weltalia.page.dialog.PageDialog
import com.dravorio.island.together.mi.R
import com.dravorio.island.together.page.GamePageActivity

class GameFailTipDialog(pageActivity: GamePageActivity) : PageDialog(pageActivity, R.layout.land_game_fail_tip) {

    override fun onCreate() {
        val btNext = findViewById<View?>(R.id.btNext)
        btNext?.setOnClickListener(DialogClickListener(this, 2))
    }

}
