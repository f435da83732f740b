/*
 * Shows a full-screen feedback form with email and content fields. Back presses and outside taps
 * cannot dismiss it, so it closes only through its own controls. onCreate sets the layout, then
 * wires the close icon and the feedback button to FeedbackSubmitClickListener with flags 0 and 1.
 */
package com.app.common

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dravorio.island.together.mi.R

class FeedbackDialog(context: Context) : Dialog(context, R.style.CommonDialog) {

    /**
     * Resolved on first access, so it must first be read after onCreate has set the content view.
     */
    val emailInput: EditText by lazy {
        findViewById(R.id.etEmail)
    }
    val contentInput: EditText by lazy {
        findViewById(R.id.etContent)
    }
    /**
     * Main-looper handler, so work posted to it runs on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(R.layout.app_common_dialog_feedback_layout)

        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = lp
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(
            FeedbackSubmitClickListener(this, DEFAULT_FLAG)
        )
        findViewById<TextView>(R.id.btFeedback).setOnClickListener(
            FeedbackSubmitClickListener(this, 1)
        )
    }

    companion object {
        private const val DEFAULT_FLAG = 0
    }
}
