/*
 * A non-cancellable PageDialog with no activity and layout id 0, whose show always throws
 * NullPointerException.
 */
package com.dravorio.island.together.dialog

import com.weltalia.page.dialog.PageDialog

class PlaceholderDialog protected constructor() : PageDialog(null, 0) {

    override fun onInit() {
        cancelable = false
        cancelOnTouchOutside = false
    }

    override fun show(): PageDialog {
        throw NullPointerException()
    }

}
