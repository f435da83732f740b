/*
 * Shows a full-screen notice that cannot be cancelled; its text comes from an HTML string
 * resource, and it tells the caller only when the continue button is tapped. The static show
 * helper builds and displays it in one call, and all view setup runs from the constructor.
 */
package com.app.common

import android.app.Dialog
import android.content.Context
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.Keep
import com.dravorio.island.together.mi.R

class AgeTipDialog(
    context: Context,
    internal val callback: Callback
) : Dialog(context, R.style.CommonDialog) {

    companion object {

        fun show(context: Context, callback: Callback) {
            AgeTipDialog(context, callback).show()
        }
    }

    init {
        initView()
    }

    private fun initView() {
        setCanceledOnTouchOutside(false)
        // With both cancel paths off, back presses and outside touches cannot close it, so the
        // continue button is the only exit and onContinue always follows a dismiss.
        setCancelable(false)
        setContentView(
            LayoutInflater.from(context).inflate(R.layout.app_common_age_tip_dialog, null)
        )
        window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }.apply {
            // Assigning the edited attributes back to the window is what makes the full-screen
            // size take effect.
            window!!.attributes = this
        }
        findViewById<TextView>(R.id.appCommonContinue).setOnClickListener {
            dismiss()
            callback.onContinue()
        }
        val textView = findViewById<TextView>(R.id.appCommonContent)
        textView.text = Html.fromHtml(context.getString(R.string.app_common_age_tip)) as SpannableStringBuilder
        // Lets long HTML text scroll inside the TextView itself.
        textView.movementMethod = ScrollingMovementMethod.getInstance()
    }

    @Keep
    interface Callback {

        fun onContinue()
    }
}
