/*
 * Closes ResetDialog: mode 0 for a tap outside the buttons, any other mode for No, which also
 * tells onCancel.
 */
package com.dravorio.island.together.dialog

import android.view.View

class ResetDialogClickListener(
    val dialog: ResetDialog,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                dialog.dismiss()
            }

            else -> {
                dialog.onCancel?.invoke()
                dialog.dismiss()
            }
        }
    }

}
