/*
 * Routes a click by type code: 0 dismisses a CompleteDialog and tells its onCancel, 1 calls onAdd on a LayerAdapter's
 * callback if one is set, 2 dismisses a GameFailTipDialog, and any other code dismisses a
 * SettingDialog. target must match its code, or the cast throws ClassCastException.
 */
package com.dravorio.island.together.dialog

import android.view.View

class DialogClickListener(target: Any, val type: Int) : View.OnClickListener {

    val target: Any

    init {
        this.target = target
    }

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                target as CompleteDialog
                target.dismiss()
                target.onCancel?.invoke()
            }
            1 -> {
                target as GameLayerDialog.LayerAdapter
                target.callback?.onAdd()
            }
            2 -> {
                target as GameFailTipDialog
                target.dismiss()
            }
            else -> {
                target as SettingDialog
                target.dismiss()
            }
        }
    }

}
