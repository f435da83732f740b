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
        // 0 and any unknown id close the dialog; 1, 2 and 3 are the tabs.
        when (id) {
            0 -> {
                dialog.dismiss()
            }
            1 -> {
                // While a load is in progress the tap changes nothing: neither the highlight nor
                // the list.
                if (!dialog.loading) {
                    dialog.binding.tvToday.setSelected(true)
                    dialog.binding.tvToday.setTextColor(Color.WHITE)
                    dialog.binding.tvWeek.setSelected(false)
                    dialog.binding.tvMonth.setSelected(false)
                    dialog.binding.tvWeek.setTextColor(Color.BLACK)
                    dialog.binding.tvMonth.setTextColor(Color.BLACK)
                    // The period key sent here is "today"; the other tabs send "week" and "month".
                    dialog.loadRankingList(dialog.mode, "today")
                }
            }
            2 -> {
                if (!dialog.loading) {
                    dialog.binding.tvWeek.setSelected(true)
                    dialog.binding.tvWeek.setTextColor(Color.WHITE)
                    dialog.binding.tvToday.setSelected(false)
                    dialog.binding.tvMonth.setSelected(false)
                    dialog.binding.tvToday.setTextColor(Color.BLACK)
                    dialog.binding.tvMonth.setTextColor(Color.BLACK)
                    dialog.loadRankingList(dialog.mode, "week")
                }
            }
            3 -> {
                if (!dialog.loading) {
                    dialog.binding.tvMonth.setSelected(true)
                    dialog.binding.tvMonth.setTextColor(Color.WHITE)
                    dialog.binding.tvToday.setSelected(false)
                    dialog.binding.tvWeek.setSelected(false)
                    dialog.binding.tvToday.setTextColor(Color.BLACK)
                    dialog.binding.tvWeek.setTextColor(Color.BLACK)
                    dialog.loadRankingList(dialog.mode, "month")
                }
            }
            else -> {
                dialog.dismiss()
            }
        }
    }
}
