/*
 * Handles the close or cancel tap for several dialogs and activities, choosing the action by the
 * runtime type of the object it holds; any other type does nothing.
 */
package com.app.common

import android.view.View
import com.app.core.tools.AppTools

internal class DialogClickListener(
  private val dialog: Any,
  flag: Int = 0,
) : View.OnClickListener {

  override fun onClick(v: View?) {
    when (dialog) {
      is IndulgeDialog -> {
        dialog.dismiss()
        dialog.callback.onExit()
      }

      is TermsActivity -> dialog.finish()

      is UpdateDialog -> {
        // Rapid repeat taps are ignored. Storing the cancel date makes checkAndShow skip checks
        // for the next two days.
        if (!AppTools.isDoubleClick()) {
          UpdateDialog.updateCancelTime()
          dialog.dismiss()
        }
      }

      is AgeTipDialog -> {
        dialog.dismiss()
        dialog.callback.onContinue()
      }

      is PrivacyActivity -> dialog.finish()
    }
  }
}
