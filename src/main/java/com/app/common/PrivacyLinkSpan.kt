/*
 * Opens a privacy-text link through an Intent that carries only the URL as data, so the system
 * chooses the handling app.
 */
package com.app.common

import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View

class PrivacyLinkSpan(
    private val span: URLSpan,
    private val owner: PrivacyDialog
) : ClickableSpan() {
    override fun onClick(view: View) {
        // A span without a URL does nothing.
        val url = span.url ?: return
        if (url.contains("privacy")) {
            val intent = Intent().apply {
                data = Uri.parse(url)
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the dialog's context is not
                // an Activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            owner.context.startActivity(intent)
        } else {
            val intent = Intent().apply {
                data = Uri.parse(url)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            owner.context.startActivity(intent)
        }
    }
}
