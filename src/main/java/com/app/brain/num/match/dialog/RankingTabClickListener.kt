/*
 * Handles the ranking dialog's close control and its today, week and month tabs, chosen by id. A
 * tab tap marks that tab selected with white text and sets the other two to black. It then reloads
 * the list for the dialog's current mode and the tapped period.
 */
package com.app.brain.num.match.dialog

import android.graphics.Color
import android.view.View

class RankingTabClickListener constructor(
    val dialog: RankingDialog,
    val id: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        val dlg: RankingDialog = dialog
        // 0 and any unknown id close the dialog; 1, 2 and 3 are the tabs.
        when (id) {
            0 -> {
                dlg.dismiss()
            }
            1 -> {
                // While a load is in progress the tap changes nothing: neither the highlight nor
                // the list.
                if (!dlg.loading) {
                    dlg.binding.tvToday.setSelected(true)
                    dlg.binding.tvToday.setTextColor(Color.WHITE)
                    dlg.binding.tvWeek.setSelected(false)
                    dlg.binding.tvMonth.setSelected(false)
                    dlg.binding.tvWeek.setTextColor(Color.BLACK)
                    dlg.binding.tvMonth.setTextColor(Color.BLACK)
                    // The period key sent here is "today"; the other tabs send "week" and "month".
                    dlg.loadRankingList(dlg.mode, "today")
                }
            }
            2 -> {
                if (!dlg.loading) {
                    dlg.binding.tvWeek.setSelected(true)
                    dlg.binding.tvWeek.setTextColor(Color.WHITE)
                    dlg.binding.tvToday.setSelected(false)
                    dlg.binding.tvMonth.setSelected(false)
                    dlg.binding.tvToday.setTextColor(Color.BLACK)
                    dlg.binding.tvMonth.setTextColor(Color.BLACK)
                    dlg.loadRankingList(dlg.mode, "week")
                }
            }
            3 -> {
                if (!dlg.loading) {
                    dlg.binding.tvMonth.setSelected(true)
                    dlg.binding.tvMonth.setTextColor(Color.WHITE)
                    dlg.binding.tvToday.setSelected(false)
                    dlg.binding.tvWeek.setSelected(false)
                    dlg.binding.tvToday.setTextColor(Color.BLACK)
                    dlg.binding.tvWeek.setTextColor(Color.BLACK)
                    dlg.loadRankingList(dlg.mode, "month")
                }
            }
            else -> {
                dlg.dismiss()
            }
        }
    }
}
