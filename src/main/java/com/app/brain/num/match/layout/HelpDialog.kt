/*
 * The rules of the board, opened by tapping the score.
 */
package com.app.brain.num.match.layout

import android.content.Context
import android.widget.TextView
import com.app.brain.num.match.dialog.AppDialog
import com.dravorio.island.together.mi.R

class HelpDialog(context: Context) : AppDialog(context, R.layout.nm_dialog_help_layout) {
    override fun initView(context: Context) {
        findViewById<TextView>(R.id.tvText).setText(R.string.nm_help)
        findViewById<TextView>(R.id.btContinue).setOnClickListener { dismiss() }
    }
}
