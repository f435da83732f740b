/*
 * Closes ResetDialog on any button press; mode 0 and every other mode do exactly the same thing.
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
                dialog.dismiss()
            }
        }
    }

}
