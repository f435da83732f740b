/*
 * Displays the bundled privacy page in a WebView, choosing the Chinese or English asset from
 * AppEnv.isChinese(). The layout is passed to the AppCompatActivity constructor, so findViewById
 * works right after super.onCreate. The back icon is wired to DialogClickListener with flag 2.
 */
package com.app.common

import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.dravorio.island.together.mi.R
import env.AppEnv

class PrivacyActivity : AppCompatActivity(R.layout.app_common_privacy_activity_layout) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = if (AppEnv.isChinese()) "file:///android_asset/html/privacy.htm"
            else "file:///android_asset/html/privacy_en.htm"
        findViewById<WebView>(R.id.app_common_privacy_webView).loadUrl(url)
        findViewById<ImageView>(R.id.app_common_iv_back).setOnClickListener(
            DialogClickListener(this, DEFAULT_FLAG)
        )
    }

    companion object {
        private const val DEFAULT_FLAG = 2
    }
}
