/*
 * Adapts a lambda to AppDialog.DialogListener, running it on dismiss and ignoring show.
 */
package com.app.brain.num.match.dialog

/**
 * Dismiss callback
 */
class DismissListener(val dismissAction: () -> Unit) : AppDialog.DialogListener {
    override fun onShow() {
    }

    override fun onDismiss() {
        dismissAction()
    }
}
