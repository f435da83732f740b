/*
 * Checks the privacy consent dialog and its pages. Accepting stores consent. Exit asks for
 * confirmation, where Continue goes back to the dialog and a second Exit refuses. The links open
 * locale-dependent HTML assets in PrivacyActivity or TermsActivity, found through the manifest's
 * intent filters.
 */
package com.app.common

import android.content.Intent
import android.text.Spanned
import android.webkit.WebView
import android.widget.TextView
import com.app.sdk.AppSdk
import com.dravorio.island.together.mi.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import privacy.PrivacyCallback
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class PrivacyTest {
    /**
     * Locale.setDefault changes the whole JVM, so the starting locale is kept here and restored
     * after each test.
     */
    private val locale = Locale.getDefault()

    @After
    fun tearDown() = Locale.setDefault(locale)

    @Test
    fun acceptStoresConsentAndRefuseAsksAgainThenExits() {
        val activity = commonSetUp()
        val answers = mutableListOf<String>()
        val callback = object : PrivacyCallback {
            override fun onAccept() { answers += "accept" }
            override fun onRefuse() { answers += "refuse" }
        }
        AppSdk.showPrivacyDialog(activity, callback)
        val dialog = ShadowDialog.getLatestDialog() as PrivacyDialog
        val content = dialog.findViewById<TextView>(R.id.appCommonPrivacyContent).text as Spanned
        assertTrue(content.contains("《隐私政策》"))
        // The content has two PrivacyLinkSpan links.
        assertEquals(2, content.getSpans(0, content.length, PrivacyLinkSpan::class.java).size)
        dialog.findViewById<TextView>(R.id.appCommonPrivacyContinue).performClick()
        assertTrue(AppSdk.isAgreePrivacy())
        assertEquals(listOf("accept"), answers)

        AppSdk.showPrivacyDialog(activity, callback)
        val again = ShadowDialog.getLatestDialog() as PrivacyDialog
        // Exit hides the first dialog and shows the PrivacyDialog2 confirmation.
        again.findViewById<TextView>(R.id.appCommonPrivacyExit).performClick()
        val confirm = ShadowDialog.getLatestDialog() as PrivacyDialog2
        assertFalse(again.isShowing)
        confirm.findViewById<TextView>(R.id.appCommonPrivacyContinue).performClick()
        // Continue in the confirmation shows the first dialog again without calling back.
        assertTrue(again.isShowing)
        again.findViewById<TextView>(R.id.appCommonPrivacyExit).performClick()
        val confirm2 = ShadowDialog.getLatestDialog() as PrivacyDialog2
        // Exit in the confirmation closes it and calls onRefuse once.
        confirm2.findViewById<TextView>(R.id.appCommonPrivacyExit).performClick()
        assertFalse(confirm2.isShowing)
        assertEquals(listOf("accept", "refuse"), answers)
    }

    @Test
    fun linksOpenThePrivacyAndTermsPagesInTheLocalesLanguage() {
        commonSetUp()
        val app = RuntimeEnvironment.getApplication()
        // With Locale.CHINA the privacy page loads privacy.htm.
        Locale.setDefault(Locale.CHINA)
        PrivacyDialog.startPrivacyActivity(app)
        val privacy = openedPage(shadowOf(app).nextStartedActivity) as PrivacyActivity
        assertEquals("file:///android_asset/html/privacy.htm",
            shadowOf(privacy.findViewById<WebView>(R.id.app_common_privacy_webView)).lastLoadedUrl)

        // With Locale.ENGLISH the terms page loads term_en.htm, an asset whose text includes its
        // "Terms of Service" heading.
        Locale.setDefault(Locale.ENGLISH)
        PrivacyDialog.startTermActivity(app)
        val terms = openedPage(shadowOf(app).nextStartedActivity) as TermsActivity
        assertEquals("file:///android_asset/html/term_en.htm",
            shadowOf(terms.findViewById<WebView>(R.id.app_common_terms_webView)).lastLoadedUrl)
        assertTrue(app.assets.open("html/term_en.htm").reader().readText().contains("<h1>Terms of Service</h1>"))
        terms.findViewById<android.view.View>(R.id.app_common_iv_back).performClick()
        // The back button finishes the terms page.
        assertTrue(terms.isFinishing)
    }

    /** Starts the activity that the manifest's intent filters give the link to. */
    private fun openedPage(intent: Intent): android.app.Activity {
        // resolveActivity picks the activity from the manifest. The !! fails the test if no
        // activity matches the intent.
        val info = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)!!.activityInfo
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.name) as Class<android.app.Activity>
        // The page is built from the resolved class and the same Intent, so it reads the link as
        // it would when launched.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }
}
