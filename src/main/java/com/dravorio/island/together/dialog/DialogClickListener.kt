/*
 * Routes a click by type code: 0 dismisses a CompleteDialog and tells its onCancel, 1 calls onAdd on a LayerAdapter's
 * callback if one is set, 2 dismisses a GameFailTipDialog, and any other code dismisses a
 * SettingDialog. obj must match its code, or the cast throws ClassCastException.
 */
package com.dravorio.island.together.dialog

import android.view.View

class DialogClickListener(obj: Any, val type: Int) : View.OnClickListener {

    val obj: Any

    init {
        this.obj = obj
    }

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                obj as CompleteDialog
                obj.dismiss()
                obj.onCancel?.invoke()
            }
            1 -> {
                obj as GameLayerDialog.LayerAdapter
                obj.callback?.onAdd()
            }
            2 -> {
                obj as GameFailTipDialog
                obj.dismiss()
            }
            else -> {
                obj as SettingDialog
                obj.dismiss()
            }
        }
    }

}
