/*
 * Builds a full-screen notice dialog that cannot be cancelled, entirely in its init block, so the
 * view exists as soon as the dialog is constructed. Its continue button is the only control wired,
 * through DialogClickListener with flag 1. The Callback is kept under @Keep and held as a public
 * property. The companion's show creates and shows an instance in one call.
 */
package com.app.common

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.Keep
import com.dravorio.island.together.mi.R

class IndulgeDialog(context: Context, val callback: Callback) :
    Dialog(context, R.style.CommonDialog) {

    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(LayoutInflater.from(context).inflate(R.layout.app_common_indulge_dialog, null))
        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        this@IndulgeDialog.window!!.attributes = lp
        findViewById<TextView>(R.id.appCommonContinue).setOnClickListener(DialogClickListener(this, 1))
    }

    @Keep
    interface Callback {
        fun onExit()
    }

    companion object {
        fun show(context: Context, callback: Callback) {
            val dialog = IndulgeDialog(context, callback)
            dialog.show()
        }
    }
}
