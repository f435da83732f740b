/*
 * Runs on the dialog's handler after a passing verification. It restores the submit button,
 * reports the flag through onSuccess and then closes the dialog. MultiTaskRunnable supplies the
 * adult result as success.
 */
package com.app.common

class RealnameSuccessTask(
    private val dialog: RealnameDialog,
    private val success: Boolean
) : Runnable {
    override fun run() {
        dialog.continueView.setEnabled(true)
        dialog.continueView.setText("提交")
        dialog.callback.onSuccess(success)
        dialog.dismiss()
    }
}
