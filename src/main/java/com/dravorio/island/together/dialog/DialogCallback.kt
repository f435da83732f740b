/*
 * Routes ad results to one of two dialogs chosen by mode. Mode 0 treats the dialog as a
 * GameFailDialog and, on success, posts a ContinueClickListener to the UI thread. Any other mode
 * treats it as a GameLayerDialog and grows its layer list. The dialog is cast on every call, so
 * the mode must match the dialog's real type or the cast throws.
 */
package com.dravorio.island.together.dialog

import ad.listener.AdResultListener
import ad.listener.ResultCallback
import app.game.LandConfig
import com.app.ad.info.AdInfo
import com.weltalia.page.dialog.PageDialog
import com.dravorio.island.together.info.game.LayerInfo

class DialogCallback(
    val dialog: PageDialog,
    val mode: Int
) : AdResultListener<AdInfo>, ResultCallback<AdInfo> {

    override fun onResult(info: AdInfo, success: Boolean) {
        when (mode) {
            0 -> {
                dialog as GameFailDialog
                if (success) {
                    dialog.activity.runOnUiThread(ContinueClickListener(dialog, 1))
                }
            }

            else -> {
                dialog as GameLayerDialog
                if (success) {
                    val list = dialog.layers
                    // Insert an empty layer before the last item
                    val index = list.size - 1
                    list.add(index, LayerInfo("", "", ""))
                    // The saved layer limit rises by one each time an ad completes successfully.
                    LandConfig.prefs.saveIntAsync(
                        LandConfig.getLandLayerMaxSize() + 1,
                        "land_layer_max_size"
                    )
                    val adapter = dialog.adapter
                    adapter.notifyItemInserted(index)
                    // Keep at most 5 items
                    if (list.size > 5) {
                        // With five items the insert makes six, so the last one is removed; after
                        // removal list.size is 5, which is that item's old position.
                        list.removeLast()
                        adapter.notifyItemRemoved(list.size)
                    }
                }
            }
        }
    }

    override fun onCallback(result: AdInfo) {
        dialog as GameFailDialog
        dialog.activity.runOnUiThread(ContinueClickListener(dialog, 0))
    }

}
