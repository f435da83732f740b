/*
 * One listener class serves ranking taps on several screens, with the index naming the source.
 * Index 0 shows the ranking dialog tagged "calendar", and indexes 1 and 2 open CountryRankActivity
 * from the game and home screens.
 */
package com.app.brain.num.match.layout

import android.content.Context
import android.content.Intent
import android.view.View
import com.app.brain.num.match.CountryRankActivity
import com.app.brain.num.match.dialog.RankingDialog
import com.app.core.tools.AppTools

class RankClickListener(
    private val context: Context,
    private val index: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                // 日历页面,点击 排行 按钮
                val rankingDialog = RankingDialog(context)
                rankingDialog.show("calendar")
            }

            1 -> {
                // 游戏页面,点击 国排 按钮
                if (!AppTools.isDoubleClick()) {
                    val intent = Intent(context, CountryRankActivity::class.java)
                    // Launching from a non-Activity context would need FLAG_ACTIVITY_NEW_TASK,
                    // which this intent does not set.
                    context.startActivity(intent)
                }
            }

            2 -> {
                // 首页,点击 国排 按钮
                if (!AppTools.isDoubleClick()) {
                    val intent = Intent(context, CountryRankActivity::class.java)
                    context.startActivity(intent)
                }
            }

        }
    }

}
