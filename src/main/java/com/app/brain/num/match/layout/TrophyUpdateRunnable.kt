/*
 * Syncs the trophy view with a day item's month and whether that month is complete. The label is
 * the year and a zero-padded month, so month 3 ends in "-03", and the kind is 1 (gold) for a
 * complete month and 0 otherwise.
 * When there is no current item, or its label or kind differs, a TrophyTextRunnable is posted to
 * replace it. Otherwise the existing item is redrawn and its animation restarted.
 */
package com.app.brain.num.match.layout

import androidx.core.view.ViewCompat
import com.app.brain.num.match.canvas.CalendarView
import com.app.brain.num.match.ui.TrophyTextRunnable
import java.util.Locale

class TrophyUpdateRunnable(
    private val dayItem: CalendarView.DayItem,
    private val monthComplete: Boolean,
    private val layout: CalendarLayout,
    private val isLeft: Boolean
) : Runnable {

    override fun run() {
        val label = String.format(Locale.getDefault(), "%d-%02d", layout.viewBinding.calendarView.calendarInfo.getYear(), layout.viewBinding.calendarView.calendarInfo.getMonth())
        val trophyView = layout.viewBinding.ivCalendarTop
        val kind = if (monthComplete) 1 else 0
        if (trophyView.currentItem == null || label != trophyView.currentItem!!.label || kind != trophyView.currentItem!!.kind
        ) {
            trophyView.handler.post(TrophyTextRunnable(trophyView, kind, label, isLeft))
        } else {
            // Until the view has a nonzero size, the redraw and animation restart are skipped.
            if (trophyView.width != 0 && trophyView.height != 0) {
                ViewCompat.postInvalidateOnAnimation(trophyView)
                trophyView.animator.start()
            }
        }
    }

}
