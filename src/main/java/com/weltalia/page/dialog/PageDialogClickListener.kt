/*
 * Routes a dialog click by the click code.
 */
package com.weltalia.page.dialog

import android.view.View

class PageDialogClickListener(val dialog: PageDialog, val click: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (click) {
            // Code 0 dismisses only when the dialog is cancelable; any other code forwards the
            // non-null view.
            0 -> if (dialog.cancelable) dialog.dismiss()
            else -> dialog.onClickAction(v!!)
        }
    }
}
