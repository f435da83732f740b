/*
 * Shows AgeTipDialog over a plain activity, checks its age text, and checks that Continue closes
 * the dialog and calls the callback once.
 */
package com.app.common

import android.widget.TextView
import com.dravorio.island.together.mi.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AgeTipDialogTest {
    @Test
    fun showsTheAgeNoticeAndContinueCallsBack() {
        val activity = commonSetUp()
        // Counts the callback's calls, so a second call would fail the assertion that expects 1.
        var continued = 0
        AgeTipDialog.show(activity, object : AgeTipDialog.Callback {
            override fun onContinue() { continued++ }
        })
        val dialog = ShadowDialog.getLatestDialog() as AgeTipDialog
        // The content text contains the age figure "8周岁".
        assertTrue(dialog.findViewById<TextView>(R.id.appCommonContent).text.contains("8周岁"))
        dialog.findViewById<TextView>(R.id.appCommonContinue).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(1, continued)
    }
}
