/*
 * Handles the buttons of GameLayerDialog by mode: 0 closes it, 1 saves to the selected layer, and
 * any other value resets the selected layer.
 */
package com.dravorio.island.together.dialog

import android.view.View
import com.app.core.tools.AppTools

class GameLayerClickListener(
    val dialog: GameLayerDialog,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> dialog.dismiss()

            1 -> {
                val index = dialog.adapter.selectedPosition
                // A negative selectedPosition means no row is picked, so a toast is shown instead of
                // calling the listener.
                if (index >= 0) {
                    if (dialog.actionListener != null) {
                        val info = dialog.layers[index]
                        dialog.actionListener!!.onSave(info)
                    }
                    // The selected row is redrawn after a save, even when no actionListener is
                    // set.
                    dialog.adapter.notifyItemChanged(dialog.adapter.selectedPosition)
                } else {
                    AppTools.showToast("\u8bf7\u5148\u9009\u62e9\u8bb0\u5f55\u70b9")
                }
            }

            else -> {
                val index = dialog.adapter.selectedPosition
                if (index >= 0) {
                    if (dialog.actionListener != null) {
                        val info = dialog.layers[index]
                        dialog.actionListener!!.onReset(info)
                    }
                } else {
                    AppTools.showToast("\u8bf7\u5148\u9009\u62e9\u8bb0\u5f55\u70b9")
                }
            }
        }
    }

}
