/*
 * Registers a ranking name, submits the test player's score, adds a better score for another user
 * code, then opens the ranking dialog. On each tab the other player is listed first and the own
 * row second, with its score and highlight. The name label then renames through
 * AppRankingEditDialog, and Cancel closes the dialog.
 */
package com.app.common

import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.TextView
import app.ranking.RankingManager
import com.app.brain.num.match.dialog.SubmitScoreTask
import com.app.common.utils.HttpUtil
import com.app.core.tools.PrefStore
import com.dravorio.island.together.mi.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import ranking.RankingDialogHelper
import server.AppServer

@RunWith(RobolectricTestRunner::class)
class RankingDialogTest {
    @Test
    fun showsTheSubmittedScoresTodayWeekAndMonthWithTheOwnRowMarked() {
        val activity = commonSetUp()
        // The name is stored in PrefStore at once, while AppServer gets it in the background,
        // which is why the next steps wait.
        RankingManager.registerRanking("Ann")
        assertEquals("Ann", PrefStore.getString("app_common_ranking_name", null))
        waitUntil { AppServer.names.containsValue("Ann") }
        val url = "http://ranking.example:8010/AppService/api/ranking/v2/submit"
        // Calling run() directly submits a score of 12 on the test thread.
        SubmitScoreTask("levels_7", 12, url, 1).run()
        // Another player's better score.
        HttpUtil.request(url, "appCode=island-test&userCode=other&rankingCode=levels_7&score=20&salt=x")

        val dialog = RankingDialogHelper.showRanking(activity, "levels_7", "Levels", false)
        assertEquals("Ann", dialog.binding.tvName.text.toString())
        val list = dialog.binding.recyclerView
        for (tab in listOf(dialog.binding.tvToday, dialog.binding.tvWeek, dialog.binding.tvMonth)) {
            tab.performClick()
            assertTrue(tab.isSelected)
            // Each tab reloads the list, which then holds exactly the two submitted scores.
            waitUntil { !dialog.loading && list.childCount == 2 }
            val rows = (0 until 2).map { list.getChildAt(it) as ViewGroup }
            // A user with no registered name is shown as "Player" plus the last four characters of
            // its code: "other" gives "Playerther".
            assertEquals("Player" + "other".takeLast(4), rows[0].findViewById<TextView>(R.id.tvName).text.toString())
            assertEquals("Ann", rows[1].findViewById<TextView>(R.id.tvName).text.toString())
            assertEquals("12", rows[1].findViewById<TextView>(R.id.tvScore).text.toString())
            // The own row is marked with the app_common_game_choose_bg colour.
            assertEquals(activity.getColor(R.color.app_common_game_choose_bg), (rows[1].background as ColorDrawable).color)
        }
        // The name label opens the nickname editor; its confirm registers the new name.
        dialog.binding.tvName.performClick()
        val editor = ShadowDialog.getLatestDialog() as AppRankingEditDialog
        editor.binding.etName.setText("Bob")
        editor.binding.btContinue.performClick()
        assertFalse(editor.isShowing)
        // The new name appears in the label and reaches AppServer.
        waitUntil { dialog.binding.tvName.text.toString() == "Bob" && AppServer.names.containsValue("Bob") }
        // Cancel closes the ranking dialog.
        dialog.binding.btCancel.performClick()
        assertFalse(dialog.isShowing)
    }
}
