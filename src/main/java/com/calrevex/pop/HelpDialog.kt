/*
 * Shows the help layout as a full-screen dialog that the back key cannot dismiss; its close button
 * is handled by MultiActionClickListener with action 4.
 */
package com.calrevex.pop

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.weltalia.app.no.war.ui.MultiActionClickListener
import com.dravorio.island.together.mi.R

class HelpDialog(activity: NumPopGameActivity) : Dialog(activity, R.style.AppGameDialog) {

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.help_dialog_layout, null)
        setContentView(view)
        val btClose = findViewById<View>(R.id.btClose)
        btClose.setOnClickListener(MultiActionClickListener(this, 4))
        setCancelable(false)

        // Assigning the changed attributes back makes the window adopt the full-screen size.
        val lp = window!!.attributes
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window!!.attributes = lp
    }

}
