/*
 * Opens the leaderboard for one ranking code: fills the title and the player's ranking name, wires
 * the close button, the today/week/month tabs and the name label (which opens the name editor),
 * shows the dialog and loads today's list.
 */
package ranking

import android.content.Context
import android.graphics.Color
import com.app.common.ActionClickListener
import com.app.common.AppRankingDialog
import com.app.common.RankingPeriodClickListener
import com.app.core.tools.PrefStore

object RankingDialogHelper {

    fun showRanking(context: Context, code: String, title: String, isAsc: Boolean): AppRankingDialog {
        val dialog = AppRankingDialog(context)
        dialog.code = code
        dialog.isAsc = isAsc
        val binding = dialog.binding
        binding.tvTitle.text = title
        binding.tvName.text = PrefStore.getString("app_common_ranking_name", null)
        binding.tvName.setOnClickListener(ActionClickListener(context, dialog, 0))
        binding.btCancel.setOnClickListener(RankingPeriodClickListener(dialog, 0))
        binding.tvToday.setOnClickListener(RankingPeriodClickListener(dialog, 1))
        binding.tvWeek.setOnClickListener(RankingPeriodClickListener(dialog, 2))
        binding.tvMonth.setOnClickListener(RankingPeriodClickListener(dialog, 3))
        binding.tvToday.isSelected = true
        binding.tvToday.setTextColor(Color.WHITE)
        dialog.show()
        dialog.loadRanking(code, "today", isAsc)
        return dialog
    }
}
