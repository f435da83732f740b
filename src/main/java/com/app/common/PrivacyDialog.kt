/*
 * Shows a full-screen privacy consent dialog that cannot be cancelled; every link in its HTML
 * message gets a PrivacyLinkSpan tied to this dialog. The init block inflates the layout, builds
 * the text and wires the continue and exit buttons to PrivacyDialogClickListener with flags 0 and
 * 1. showExit and callback are assigned last, and show applies showExit to the exit button each
 * time the dialog appears. The companion opens the dialog, with the exit button shown by default.
 * It can also start an activity from a URI built from a custom scheme, the package name and a
 * path.
 */
package com.app.common

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.Keep
import com.dravorio.island.together.mi.R
import env.AppEnv

class PrivacyDialog(context: Context, showExit: Boolean, callback: Callback) :
    Dialog(context, R.style.CommonDialog) {

    private val continueButton: TextView by lazy {
        findViewById(R.id.appCommonPrivacyContinue)
    }
    private val exitButton: TextView by lazy {
        findViewById(R.id.appCommonPrivacyExit)
    }
    private val contentSub: TextView by lazy {
        findViewById(R.id.appCommonPrivacyContentSub)
    }
    /**
     * Defaults to true; init overwrites it with the constructor argument, and it is read only when
     * show runs.
     */
    var showExit = true
    var callback: Callback? = null

    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(LayoutInflater.from(this.context).inflate(R.layout.app_common_privacy_dialog_layout, null))
        val content = findViewById<TextView>(R.id.appCommonPrivacyContent)
        // LinkMovementMethod is needed for taps on clickable spans in this TextView to reach their
        // click handlers.
        content.movementMethod = LinkMovementMethod.getInstance()
        // The placeholder token in the string resource is replaced with the app's package name
        // before the HTML is parsed.
        val text = context.getString(R.string.app_common_privacy_dialog_content).replace(
            "weltalia_packname", context.packageName
        )
        val spannableStringBuilder = SpannableStringBuilder(Html.fromHtml(text))
        val spans = spannableStringBuilder.getSpans(
            0, spannableStringBuilder.length, URLSpan::class.java
        )
        // Each URLSpan gets a PrivacyLinkSpan over the same start, end and flags, which wraps the
        // original span and this dialog.
        for (span in spans) {
            val start = spannableStringBuilder.getSpanStart(span)
            val end = spannableStringBuilder.getSpanEnd(span)
            val flags = spannableStringBuilder.getSpanFlags(span)
            spannableStringBuilder.removeSpan(span)
            spannableStringBuilder.setSpan(PrivacyLinkSpan(span, this), start, end, flags)
        }
        content.text = spannableStringBuilder
        continueButton.setOnClickListener(PrivacyDialogClickListener(this, 0))
        exitButton.setOnClickListener(PrivacyDialogClickListener(this, 1))
        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        this@PrivacyDialog.window!!.attributes = lp
        this.showExit = showExit
        this.callback = callback
    }

    override fun show() {
        super.show()
        if (showExit) {
            exitButton.visibility = View.VISIBLE
        } else {
            exitButton.visibility = View.GONE
        }
        if (AppEnv.isChinese()) {
            contentSub.visibility = View.GONE
        } else {
            contentSub.visibility = View.GONE
        }
    }

    @Keep
    interface Callback {
        fun onAccept()
        fun onExit()
    }

    companion object {
        fun show(context: Context, callback: Callback) {
            // The single-argument form always shows the exit button.
            show(context, true, callback)
        }

        fun show(context: Context, showExit: Boolean, callback: Callback) {
            val dialog = PrivacyDialog(context, showExit, callback)
            dialog.show()
        }

        fun startPrivacyActivity(context: Context) {
            val url = "weltalia://" + context.packageName + "/privacy"
            val intent = Intent()
            intent.data = Uri.parse(url)
            // FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        fun startTermActivity(context: Context) {
            val url = "weltalia://" + context.packageName + "/term"
            val intent = Intent()
            intent.data = Uri.parse(url)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
