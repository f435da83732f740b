/*
 * Handles the two result buttons: id 0 replays, and any other id goes home.
 */
package com.app.brain.num.match.dialog

import android.view.View

class ButtonClickListener constructor(
    val dialog: CompleteDialog2,
    val id: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (id) {
            0 -> {
                // The dialog is dismissed before the listener is called, and with a null listener
                // the tap only dismisses.
                dialog.dismiss()
                dialog.listener?.onReplay()
            }
            else -> {
                dialog.dismiss()
                dialog.listener?.onHome()
            }
        }
    }
}
