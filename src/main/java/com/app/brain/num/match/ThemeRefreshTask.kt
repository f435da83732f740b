/*
 * Recolors the main number-match screen for the current light or dark setting, or hands the work
 * to the activity's theme helper. The task is built with the activity and a mode. When run with
 * mode 0, it reads ListHelper.darkMode and ListHelper's color getters on every call. It then
 * pushes those colors into the index page, the game board, the calendar page, the shared
 * backgrounds and the bottom tabs. Any other mode calls NumberMatchActivity.ThemeHelper.applyTheme
 * instead. Nothing is cached, so each run reflects whatever darkMode holds at that moment, and
 * because it sets view properties directly it belongs on the UI thread.
 */
package com.app.brain.num.match

import android.graphics.Color
import com.dravorio.island.together.mi.R
import s.ConfigReader
import t0.ListHelper

class ThemeRefreshTask(private val activity: NumberMatchActivity, private val mode: Int) :
    Runnable {
    /**
     * Read through a getter on every access rather than stored, so each use sees the activity's
     * binding as it is when run executes, not when the task was constructed.
     */
    private val viewBinding get() = activity.viewBinding

    override fun run() {
        // Only mode 0 does the recoloring here; every other value, such as 1 or -1, falls through
        // to the delegated theme helper.
        when (mode) {
            // Re-applies the current light/dark colors to the index, game and calendar pages
            0 -> {
                viewBinding.indexInclude.index.tvCountryName.setTextColor(ListHelper.primaryTextColor())
                ListHelper.tintBackground(
                    viewBinding.indexInclude.index.llIndexCountryRank,
                    ListHelper.primaryTextColor()
                )
                // The border color is chosen separately from the tint: the gray text color in dark
                // mode, the line color in light mode.
                ListHelper.setBorderColor(
                    viewBinding.indexInclude.index.llIndexCountryRank,
                    ListHelper.resolveColor(
                        if (ListHelper.darkMode) R.color.nm_app_text_gray else R.color.nm_app_line
                    )
                )

                // The rank box swaps between a dark and a light background drawable, picked by the
                // same darkMode flag as the border.
                if (ListHelper.darkMode) {
                    viewBinding.indexInclude.index.llIndexCountryRank
                        .setBackgroundResource(R.drawable.nm_dialog_index_city_rank_bg_black)
                } else {
                    viewBinding.indexInclude.index.llIndexCountryRank
                        .setBackgroundResource(R.drawable.nm_dialog_index_city_rank_bg)
                }

                viewBinding.indexInclude.index.tvRankValue.setTextColor(ListHelper.primaryTextColor())

                viewBinding.gameInclude.game.bgView.setBackgroundColor(ListHelper.cardBackgroundColor())
                // The board's colors are first assigned to the view's color fields in one of two
                // branches, then copied into its paints below, so both stay in agreement after a
                // switch.
                viewBinding.gameInclude.game.gameView.let {
                    if (ListHelper.darkMode) {
                        it.thinLineColor = Color.parseColor("#33e1e7ee")
                        it.lineColor = Color.parseColor("#aa596674")
                        it.numberColor = Color.parseColor("#c0c0c0")
                        it.dimNumberColor =
                            Color.parseColor(if (ListHelper.darkMode) "#454545" else "#747474")
                        it.chooseColor =
                            it.context.resources.getColor(R.color.nm_game_choose_bg_black)
                        it.scanColor =
                            it.context.resources.getColor(R.color.nm_game_scanning_bg_black)
                        it.tipColor = it.context.resources.getColor(R.color.nm_game_tip_bg_black)
                    } else {
                        it.thinLineColor = Color.parseColor("#e1e7ee")
                        it.numberColor = Color.parseColor(if (ListHelper.darkMode) "#FFFFFF" else "#000000")
                        it.dimNumberColor = Color.parseColor("#22000000")
                        it.chooseColor = it.context.resources.getColor(R.color.nm_game_choose_bg)
                        it.scanColor = it.context.resources.getColor(R.color.nm_game_scanning_bg)
                        it.tipColor = it.context.resources.getColor(R.color.nm_game_tip_bg)
                        it.lineColor = Color.parseColor("#596674")
                    }

                    // The paints are refreshed from the fields just assigned, so this block must
                    // stay after the if/else. tipColor is set above but is not pushed into any
                    // paint here.
                    it.cellPaint.setColor(it.chooseColor)
                    it.fillPaint.setColor(it.scanColor)
                    it.linePaint.setColor(it.lineColor)
                    it.thinLinePaint.setColor(it.thinLineColor)
                    it.numberPaint.setColor(it.numberColor)
                    it.dimNumberPaint.setColor(it.dimNumberColor)
                    // postInvalidate schedules a redraw from any thread, so the board repaints
                    // with the new paints on its next frame.
                    it.postInvalidate()
                }

                viewBinding.gameInclude.game.tvScoreValue.setTextColor(ListHelper.primaryTextColor())
                // The score box is tinted with the same primary text color as the score value, so
                // both flip together.
                ListHelper.tintBackground(
                    viewBinding.gameInclude.game.llGameScore,
                    ListHelper.primaryTextColor()
                )

                viewBinding.calendarInclude.calendar.bgView.setBackgroundColor(ListHelper.cardBackgroundColor())
                // Text and highlight use the primary text color in both modes. Only the
                // other-month text, the ring background and the progress color differ, and
                // progress is plain white in light mode.
                viewBinding.calendarInclude.calendar.calendarView.let {
                    it.textColor = ListHelper.primaryTextColor()
                    it.highlightTextColor = ListHelper.primaryTextColor()
                    if (ListHelper.darkMode) {
                        it.otherMonthTextColor = ListHelper.accentTextColor()
                        it.ringBackColor = ListHelper.accentTextColor()
                        it.progressColor = ListHelper.accentTextColor()
                    } else {
                        it.otherMonthTextColor =
                            it.context.resources.getColor(R.color.nm_app_color_bt_bg_on)
                        it.ringBackColor =
                            it.context.resources.getColor(R.color.nm_app_color_bt_bg_on)
                        it.progressColor = Color.parseColor("#ffffff")
                    }
                    it.postInvalidate()
                }
                // Both month arrows are tinted with the primary text color so they match the title
                // and subtitle set just below.
                ConfigReader.tintImage(
                    viewBinding.calendarInclude.calendar.ivNextMonth,
                    ListHelper.primaryTextColor()
                )
                ConfigReader.tintImage(
                    viewBinding.calendarInclude.calendar.ivLastMonth,
                    ListHelper.primaryTextColor()
                )
                viewBinding.calendarInclude.calendar.tvTitle.setTextColor(
                    ListHelper.primaryTextColor()
                )
                viewBinding.calendarInclude.calendar.tvSubTitle.setTextColor(
                    ListHelper.primaryTextColor()
                )

                // The calendar header first gets the card background color, then a tint with the
                // primary text color, in that order.
                viewBinding.calendarInclude.calendar.headerView.setBackgroundColor(
                    ListHelper.cardBackgroundColor()
                )
                ListHelper.tintBackground(
                    viewBinding.calendarInclude.calendar.headerView,
                    ListHelper.primaryTextColor()
                )
                viewBinding.calendarInclude.calendar.tvScore.setTextColor(
                    ListHelper.primaryTextColor()
                )
                // The score area swaps drawables by mode, in the same way as the rank box on the
                // index page.
                if (ListHelper.darkMode) {
                    viewBinding.calendarInclude.calendar.scoreView
                        .setBackgroundResource(R.drawable.nm_calendar_score_bg_black)
                } else {
                    viewBinding.calendarInclude.calendar.scoreView
                        .setBackgroundResource(R.drawable.nm_calendar_score_bg)
                }

                // The activity-wide background view and the two tab tags switch drawables by mode
                // alongside the page-level changes above.
                viewBinding.bgView.setBackgroundColor(ListHelper.cardBackgroundColor())
                if (ListHelper.darkMode) {
                    viewBinding.appBg.setBackgroundResource(R.drawable.nm_app_bg_black)
                    viewBinding.indexTag.setBackgroundResource(R.drawable.nm_main_bt_tag_black)
                    viewBinding.calendarTag.setBackgroundResource(R.drawable.nm_main_bt_tag_black)
                } else {
                    viewBinding.appBg.setBackgroundResource(R.drawable.nm_app_bg)
                    viewBinding.indexTag.setBackgroundResource(R.drawable.nm_main_bt_tag)
                    viewBinding.calendarTag.setBackgroundResource(R.drawable.nm_main_bt_tag)
                }

                // Colors the active tab in the app color and the inactive one in the accent color,
                // with the game page counting as the index tab. Only the inactive tab's icon is
                // tinted, and any other currentPage value leaves the tabs untouched.
                when (activity.currentPage) {
                    "index", "game" -> {
                        viewBinding.tabIndexText.setTextColor(
                            activity.resources.getColor(R.color.nm_app_color)
                        )
                        viewBinding.tabCalendarText.setTextColor(ListHelper.accentTextColor())
                        ConfigReader.tintImage(viewBinding.ivMainCalendar, ListHelper.accentTextColor())
                    }

                    "calendar" -> {
                        viewBinding.tabCalendarText.setTextColor(
                            activity.resources.getColor(R.color.nm_app_color)
                        )
                        viewBinding.tabIndexText.setTextColor(ListHelper.accentTextColor())
                        ConfigReader.tintImage(viewBinding.ivMainIndex, ListHelper.accentTextColor())
                    }
                }
            }

            else -> NumberMatchActivity.ThemeHelper.applyTheme(activity)
        }
    }
}
