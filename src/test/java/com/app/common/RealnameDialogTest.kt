/*
 * Exercises the real-name dialog. submit fills both fields, presses continue and blocks until the
 * callback adds either an adult flag or a failure message. A well-formed ID is expected to succeed
 * as an adult and to set the stored verified state. An ID one digit shorter is expected to return
 * the server's message unchanged. The minor case writes the verified and not-adult flags straight
 * into PrefStore, then shifts the default time zone so that check reads a local hour outside the
 * allowed hours.
 */
package com.app.common

import android.widget.EditText
import android.widget.TextView
import com.app.core.tools.PrefStore
import com.dravorio.island.together.mi.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class RealnameDialogTest {
    /**
     * Captured so tearDown can restore the zone that the minor case replaces; without it, later
     * tests in the JVM would run on the shifted clock.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun tearDown() = TimeZone.setDefault(zone)

    /** Fills the form with the name LiLei and the given ID number, sends it and waits for the answer. */
    private fun submit(idCard: String): List<Any> {
        val activity = commonSetUp()
        val answers = mutableListOf<Any>()
        RealnameDialog.show(activity, object : RealnameDialog.Callback {
            override fun onSuccess(adult: Boolean) { answers += adult }
            override fun onFail(msg: String) { answers += msg }
        })
        val dialog = ShadowDialog.getLatestDialog() as RealnameDialog
        dialog.findViewById<EditText>(R.id.appCommonEtIdName).setText("LiLei")
        dialog.findViewById<EditText>(R.id.appCommonEtIdCard).setText(idCard)
        dialog.findViewById<TextView>(R.id.appCommonContinue).performClick()
        waitUntil { answers.isNotEmpty() }
        return answers
    }

    @Test
    fun formPostsNameAndIdAndAnswersAdult() {
        val answers = submit("110101199001011234")
        assertEquals(listOf<Any>(true), answers)
        assertTrue(RealnameDialog.isRealName())
    }

    @Test
    fun aRefusedIdGetsTheServersReason() {
        val answers = submit("11010119900101123")
        assertEquals(listOf<Any>("身份信息有误"), answers)
    }

    @Test
    fun aVerifiedMinorOutsideThePlayHoursGetsTheStopNotice() {
        val activity = commonSetUp()
        PrefStore.putBoolean("realname_isRealName", true)
        PrefStore.putBoolean("realname_isAdult", false)
        // A zone where it is now 10 o'clock: outside the 20:00-22:00 hours on any day.
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        // Hours to add to UTC to reach 10:00, folded into 0..23. For example, at 15:00 UTC, (10 -
        // 15) % 24 is -5; adding 24 and taking mod 24 gives 19.
        val shift = ((10 - utcHour) % 24 + 24) % 24
        // Shifts above 12 become negative so the offset stays within -12..+12. So 19 becomes -5, a
        // zone where 15:00 UTC reads 10:00; the offset is converted to milliseconds.
        TimeZone.setDefault(SimpleTimeZone((if (shift > 12) shift - 24 else shift) * 3_600_000, "TEN"))
        val answers = mutableListOf<Boolean>()
        RealnameDialog.check(activity) { answers += it }
        waitUntil { ShadowDialog.getLatestDialog() is IndulgeDialog }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.appCommonContinue).performClick()
        assertEquals(listOf(false), answers)
    }
}
