/*
 * Handles the privacy dialog's buttons by kind. Kind 0 accepts, dismissing the dialog and
 * notifying the callback. Any other value opens the second dialog, links it back through
 * PrivacyDialogCallbackAdapter and dismisses this one.
 */
package com.app.common

import android.view.View

class PrivacyDialogClickListener(
    private val owner: PrivacyDialog,
    private val kind: Int
) : android.view.View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 0) {
            owner.dismiss()
            owner.callback?.onAccept()
        } else {
            val dialog2 = PrivacyDialog2(owner.context)
            val listener = PrivacyDialogCallbackAdapter(owner)
            dialog2.show()
            dialog2.listener = listener
            owner.dismiss()
        }
    }
}
