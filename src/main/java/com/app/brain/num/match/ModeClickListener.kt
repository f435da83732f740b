/*
 * Click handler that opens the index page for mode 0 and the calendar page for any other mode
 * value.
 */
package com.app.brain.num.match

import android.view.View

class ModeClickListener(private val activity: NumberMatchActivity, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> activity.showIndex()
            else -> activity.showCalendar()
        }
    }
}
