/*
 * Button handler for PrivacyDialog2. Type 0 reports continue and then dismisses; any other type
 * dismisses and reports exit.
 */
package com.app.common

import android.view.View

internal class ExitDialogClickListener(
  private val dialog: PrivacyDialog2,
  private val type: Int,
) : View.OnClickListener {

  override fun onClick(v: View?) {
    when (type) {
      0 -> {
        dialog.listener?.onContinue()
        dialog.dismiss()
      }

      else -> {
        dialog.dismiss()
        dialog.listener?.onExit()
      }
    }
  }
}
