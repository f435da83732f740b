/*
 * Sends feedback through FeedbackDialog to AppServer. Each test clicks send and then reads the
 * toast text in AppTools.textView and the last post that AppServer.feedback recorded.
 */
package com.app.common

import android.widget.EditText
import android.widget.TextView
import com.app.core.tools.AppTools
import com.dravorio.island.together.mi.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.AppServer

@RunWith(RobolectricTestRunner::class)
class FeedbackDialogTest {
    @Test
    fun sendsEmailAndTextToTheServerAndRefusesAnEmptyText() {
        val dialog = FeedbackDialog(commonSetUp())
        dialog.show()
        // Records how many posts there were before, so the count check below holds whatever
        // earlier tests sent.
        val sent = AppServer.feedback.size
        dialog.findViewById<EditText>(R.id.etEmail).setText("player@mail.test")
        dialog.findViewById<TextView>(R.id.btFeedback).performClick()
        // An email with no content is not sent: a toast appears and the dialog stays open.
        assertEquals("反馈内容不能为空", AppTools.textView.text.toString())

        dialog.findViewById<EditText>(R.id.etContent).setText("More levels, please")
        dialog.findViewById<TextView>(R.id.btFeedback).performClick()
        // The request runs in the background, and the dialog closes only once it has been sent.
        waitUntil { !dialog.isShowing }
        assertEquals("您的反馈我们已收到，很快就会进行处理", AppTools.textView.text.toString())
        val post = AppServer.feedback.last()
        assertEquals(sent + 1, AppServer.feedback.size)
        assertEquals("player@mail.test", post["email"])
        assertEquals("More levels, please", post["content"])
        // Each post carries the app id set in commonSetUp as appCode, and also a version field.
        assertEquals("island-test", post["appCode"])
        assertTrue(post.containsKey("version"))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aPlusInTheEmailAndTextReachesTheServerAsWritten() {
        val dialog = FeedbackDialog(commonSetUp())
        dialog.show()
        dialog.findViewById<EditText>(R.id.etEmail).setText("player+news@mail.test")
        dialog.findViewById<EditText>(R.id.etContent).setText("Level 12 needs 3+4 bridges")
        dialog.findViewById<TextView>(R.id.btFeedback).performClick()
        waitUntil { !dialog.isShowing }
        val post = AppServer.feedback.last()
        assertEquals("player+news@mail.test", post["email"])
        assertEquals("Level 12 needs 3+4 bridges", post["content"])
    }
}
