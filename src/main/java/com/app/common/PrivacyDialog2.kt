/*
 * A full-screen dialog with continue and exit buttons that the back key and outside touches cannot
 * close. init wires the buttons to ExitDialogClickListener with types 0 and 1. The listener is
 * read only at click time, so it can be set after construction. With no listener set, continue
 * still dismisses and exit does nothing.
 */
package com.app.common

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import com.dravorio.island.together.mi.R

class PrivacyDialog2(context: Context) : Dialog(context, R.style.CommonDialog) {

  interface PrivacyDialogListener {
    fun onContinue()
    fun onExit()
  }

  var listener: PrivacyDialogListener? = null

  init {
    setCanceledOnTouchOutside(false)
    setCancelable(false)
    val view = LayoutInflater.from(context)
      .inflate(R.layout.app_common_exit_dialog_layout, null)
    setContentView(view)
    view.findViewById<TextView>(R.id.appCommonPrivacyContinue)
      .setOnClickListener(ExitDialogClickListener(this, 0))
    view.findViewById<TextView>(R.id.appCommonPrivacyExit)
      .setOnClickListener(ExitDialogClickListener(this, 1))
    val layoutParams: WindowManager.LayoutParams? = if (window != null) {
      window!!.attributes
    } else {
      null
    }
    // Stretches the window to fill the screen.
    layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
    layoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT
    window!!.attributes = layoutParams
  }
}
