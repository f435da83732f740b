/*
 * An empty dialog with no context or layout that dismisses itself when back is pressed.
 */
package com.app.brain.num.match.dialog

import android.content.Context

class PlaceholderDialog protected constructor() : AppDialog(null, 0) {

    override fun initView(context: Context) {
    }

    override fun handleBack() {
        dismiss()
    }
}
