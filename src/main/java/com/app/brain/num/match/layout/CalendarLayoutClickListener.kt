/*
 * Handles taps on the calendar screen, with the index choosing the action. Indexes 0 and 1 move
 * the shared calendar one month back or forward, refill its days, reset the view's cached spans
 * and redraw, then tell the layout the direction. Index 2 starts a game for the chosen day, and
 * any other index defers to CalendarLayout.playChosenGame. All button branches play the tap sound
 * first, so mSoundPoolPlayer must already be set.
 */
package com.app.brain.num.match.layout

import android.view.View
import com.dravorio.island.together.mi.R
import java.util.Calendar

class CalendarLayoutClickListener(
    private val layout: CalendarLayout,
    private val index: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                layout.mSoundPoolPlayer.play(R.raw.btn_tap)

                val calendarView = layout.viewBinding.calendarView
                val calendarInfo = calendarView.calendarInfo
                with(calendarInfo.calendar) {
                    // The Calendar is changed in place and rolls the year itself: January plus -1
                    // month gives December of the previous year.
                    add(Calendar.MONTH, -1)
                    calendarInfo.fillDays(this)
                }
                // The old month's spans are cleared before notifying and rebuilding, so only the
                // new month's days are laid out.
                calendarView.spanMap.clear()
                calendarView.notifyListener()
                calendarView.rebuildDays()

                // The boolean gives the direction: false after going back, true after going
                // forward.
                layout.refreshCalendar(false)
            }

            1 -> {
                layout.mSoundPoolPlayer.play(R.raw.btn_tap)

                val calendarView = layout.viewBinding.calendarView
                val calendarInfo = calendarView.calendarInfo
                with(calendarInfo.calendar) {
                    add(Calendar.MONTH, 1)
                    calendarInfo.fillDays(this)
                }
                calendarView.spanMap.clear()
                calendarView.notifyListener()
                calendarView.rebuildDays()

                layout.refreshCalendar(true)
            }

            2 -> {
                layout.mSoundPoolPlayer.play(R.raw.btn_tap)

                val calendarView = layout.viewBinding.calendarView
                val chooseCanvasInfo = calendarView.getChooseCanvasInfo()
                // When no day is chosen the tap only plays the sound; nothing starts.
                if (chooseCanvasInfo != null) {
                    layout.onCalendarListener?.onStartGame(chooseCanvasInfo.day.getDateString())
                }
            }

            else -> {
                CalendarLayout.playChosenGame(layout)
            }
        }
    }
}
