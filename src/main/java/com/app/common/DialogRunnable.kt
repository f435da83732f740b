/*
 * Acts on a dialog by its runtime type: it dismisses an update dialog, shows the name tip for the
 * editor, or restores the real-name form after a failed submission.
 */
package com.app.common

import android.app.Dialog

internal class DialogRunnable(
  private val dialog: Dialog,
) : Runnable {

  override fun run() {
    when (dialog) {
      is UpdateDialog -> dialog.dismiss()
      is AppRankingEditDialog -> AppRankingEditDialog.showNameTip(dialog)

      is RealnameDialog -> {
        // Clearing checking lets ActionClickListener accept another submit tap.
        dialog.checking.set(false)
        dialog.continueView.isEnabled = true
        dialog.continueView.text = "提交"
        dialog.callback.onFail("网络访问失败")
      }
    }
  }
}
