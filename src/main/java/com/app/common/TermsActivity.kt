/*
 * Shows the terms page from bundled asset HTML in a WebView. It picks the Chinese or the English
 * file by AppEnv.isChinese. The back icon is handled by DialogClickListener with code 3.
 */
package com.app.common

import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.dravorio.island.together.mi.R
import env.AppEnv

class TermsActivity : AppCompatActivity(R.layout.app_common_terms_activity_layout) {

    companion object {
        const val initialValue = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val url = if (AppEnv.isChinese()) {
            "file:///android_asset/html/term.htm"
        } else {
            "file:///android_asset/html/term_en.htm"
        }

        findViewById<WebView>(R.id.app_common_terms_webView).loadUrl(url)

        findViewById<ImageView>(R.id.app_common_iv_back).setOnClickListener(
            DialogClickListener(this, 3)
        )
    }
}
