/*
 * A click that does nothing, so the view takes its taps away from what lies under it.
 */
package com.app.brain.num.match.dialog

import android.view.View

class CancelClickListener(val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {}
}
