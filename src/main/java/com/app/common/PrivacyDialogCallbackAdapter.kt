/*
 * Passes the second privacy dialog's choice back to the first: continuing shows the first dialog
 * again, and exiting closes it and notifies its callback.
 */
package com.app.common

class PrivacyDialogCallbackAdapter(
    private val owner: PrivacyDialog
) : PrivacyDialog2.PrivacyDialogListener {
    override fun onContinue() {
        owner.show()
    }

    override fun onExit() {
        owner.dismiss()
        owner.callback?.onExit()
    }
}
