/*
 * Handles the close button and the today, week and month tabs of the ranking dialog, with type
 * choosing the action: 0 and any unknown value dismiss, 1 is today, 2 is week and 3 is month. A
 * tab tap selects its tab with white text and deselects the other two in black. It then reloads
 * the ranking for that period, passing the dialog's current code and sort order through
 * unchanged.
 */
package com.app.common

import android.graphics.Color
import android.view.View

internal class RankingPeriodClickListener(
  private val dialog: AppRankingDialog,
  private val type: Int,
) : View.OnClickListener {

  override fun onClick(v: View?) {
    when (type) {
      0 -> dialog.dismiss()

      3 -> {
        // While the dialog reports a load in progress, tab taps are ignored and the selection
        // stays as it is.
        if (!dialog.loading) {
          dialog.binding.tvMonth.isSelected = true
          dialog.binding.tvMonth.setTextColor(Color.WHITE)
          dialog.binding.tvToday.isSelected = false
          dialog.binding.tvWeek.isSelected = false
          dialog.binding.tvToday.setTextColor(Color.BLACK)
          dialog.binding.tvWeek.setTextColor(Color.BLACK)
          dialog.loadRanking(dialog.code, "month", dialog.isAsc)
        }
      }

      1 -> {
        if (!dialog.loading) {
          dialog.binding.tvToday.isSelected = true
          dialog.binding.tvToday.setTextColor(Color.WHITE)
          dialog.binding.tvWeek.isSelected = false
          dialog.binding.tvMonth.isSelected = false
          dialog.binding.tvWeek.setTextColor(Color.BLACK)
          dialog.binding.tvMonth.setTextColor(Color.BLACK)
          dialog.loadRanking(dialog.code, "today", dialog.isAsc)
        }
      }

      2 -> {
        if (!dialog.loading) {
          dialog.binding.tvWeek.isSelected = true
          dialog.binding.tvWeek.setTextColor(Color.WHITE)
          dialog.binding.tvToday.isSelected = false
          dialog.binding.tvMonth.isSelected = false
          dialog.binding.tvToday.setTextColor(Color.BLACK)
          dialog.binding.tvMonth.setTextColor(Color.BLACK)
          dialog.loadRanking(dialog.code, "week", dialog.isAsc)
        }
      }

      else -> dialog.dismiss()
    }
  }
}
