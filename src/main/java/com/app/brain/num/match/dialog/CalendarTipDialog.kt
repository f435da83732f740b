/*
 * Two-page how-to of the daily calendar, shown until its button is pressed on the second page
 * (DialogButtonClickListener kind 0 then stores can_show_calendar_tip = false).
 */
package com.app.brain.num.match.dialog

import android.content.Context
import android.widget.TextView
import com.dravorio.island.together.mi.R

class CalendarTipDialog(context: Context) : AppDialog(context, R.layout.nm_dialog_calendar_tip_layout) {
    var tipState = 1
    private val tvText: TextView = findViewById(R.id.tvText)

    override fun initView(context: Context) {
        tvText.setText(if (tipState == 1) R.string.nm_calendar_tip_1 else R.string.nm_calendar_tip_2)
        findViewById<TextView>(R.id.btContinue).setOnClickListener(DialogButtonClickListener(this, 0))
    }

    fun showSecondTip() {
        tipState = 2
        tvText.setText(R.string.nm_calendar_tip_2)
    }
}
