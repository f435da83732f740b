/*
 * Shows the game-over dialog and wires its two buttons to ReviveClickListener with modes 0 and 1.
 * It also exposes a FailListener and two static helpers that notify the listener and then dismiss
 * the dialog.
 */
package com.dravorio.island.together.dialog

import android.view.View
import com.weltalia.page.BasePageActivity
import com.weltalia.page.dialog.PageDialog
import com.dravorio.island.together.mi.R
import com.dravorio.island.together.page.GamePageActivity

class GameFailDialog(pageActivity: GamePageActivity) :
    PageDialog(pageActivity, R.layout.land_dialog_game_fail) {

    /**
     * This is optional: when it is null the helpers skip the notification but still dismiss the
     * dialog.
     */
    var listener: FailListener? = null
    /**
     * This is kept as the base activity type so DialogCallback can post work through
     * runOnUiThread.
     */
    val activity: BasePageActivity = pageActivity

    override fun onInit() {

    }

    override fun onCreate() {
        // Neither the back button nor an outside touch closes this dialog, so one of its buttons
        // has to end it.
        cancelable = false
        cancelOnTouchOutside = false
        var view: View?
        view = findViewById(R.id.btNext)
        view?.setOnClickListener(ReviveClickListener(this, 0))
        view = findViewById(R.id.btCancel)
        view?.setOnClickListener(ReviveClickListener(this, 1))
    }

    interface FailListener {
        fun onNext()

        fun onCancel()
    }

    companion object {
        fun confirmNextAfterInterstitial(dialog: GameFailDialog) {
            if (dialog.listener != null) {
                dialog.listener!!.onNext()
            }
            dialog.dismiss()
        }

        fun confirmNext(dialog: GameFailDialog) {
            if (dialog.listener != null) {
                dialog.listener!!.onNext()
            }
            dialog.dismiss()
        }
    }
}
