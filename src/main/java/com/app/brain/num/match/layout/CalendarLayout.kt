/*
 * Hosts a month calendar of saved games. It builds the view binding from the inflated layout, then
 * reads each day's archive from the Paper book "game_config" to mark days as complete or in
 * progress. It also computes runs of completed days per week row for CalendarView. Clicks on days,
 * the month arrows and the play buttons are routed back through showDayState and refreshCalendar,
 * or out through OnCalendarListener. setSoundPoolPlayer must be called before any day click or
 * playChosenGame, since mSoundPoolPlayer is lateinit and reading it earlier throws.
 */
package com.app.brain.num.match.layout

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBindings
import databinding.CalendarLayoutBinding
import com.app.brain.num.match.canvas.CalendarView
import com.app.brain.num.match.info.GameArchiveInfo
import com.app.brain.num.match.ui.ConfettiAnimLayout
import com.app.brain.num.match.ui.RightBgAnimView
import com.app.brain.num.match.ui.TrophyImageView
import com.app.brain.num.match.utils.CalendarInfo
import com.app.brain.num.match.utils.SoundPoolPlayer
import com.app.core.tools.AppTools
import com.dravorio.island.together.mi.R
import io.paperdb.Book
import io.paperdb.Paper
import com.app.brain.num.match.utils.AppConfigHelper
import util.setListenerAction
import java.util.Locale

class CalendarLayout : RelativeLayout {
    /**
     * Paper storage keyed by a day's dateString, each entry a GameArchiveInfo; created on first
     * use.
     */
    private val paperConfig: Book by lazy {
        Paper.book("game_config")
    }

    private val handler = Handler(Looper.getMainLooper())
    val viewBinding: CalendarLayoutBinding

    internal lateinit var mSoundPoolPlayer: SoundPoolPlayer

    internal var onCalendarListener: OnCalendarListener? = null

    /**
     * DEFAULT_FLAG (0) is passed as the default style attribute.
     */
    constructor(context: Context, attr: AttributeSet?) : super(context, attr, DEFAULT_FLAG) {
        View.inflate(context, R.layout.nm_calendar_layout, this)
        // Look up every required child in layout order; the first missing one aborts
        val bgCalendarShare = requireChildView<View>(R.id.bgCalendarShare)
        val btCalendarPlay = requireChildView<AppCompatButton>(R.id.btCalendarPlay)
        val btCalendarReplay = requireChildView<AppCompatButton>(R.id.btCalendarReplay)
        requireChildView<ConfettiAnimLayout>(R.id.calendarConfettiAnimLayout)
        val calendarView = requireChildView<CalendarView>(R.id.calendarView)
        val conTop = requireChildView<ConstraintLayout>(R.id.conTop)
        val ivCalendarRanking = requireChildView<AppCompatImageView>(R.id.ivCalendarRanking)
        val ivCalendarTop = requireChildView<TrophyImageView>(R.id.ivCalendarTop)
        val ivLastMonth = requireChildView<AppCompatImageView>(R.id.ivLastMonth)
        val ivNextMonth = requireChildView<AppCompatImageView>(R.id.ivNextMonth)
        val llCalendarBottom = requireChildView<FrameLayout>(R.id.llCalendarBottom)
        val llCalendarBox = requireChildView<LinearLayoutCompat>(R.id.llCalendarBox)
        val llCalendarScore = requireChildView<LinearLayoutCompat>(R.id.llCalendarScore)
        val llWeek = requireChildView<LinearLayoutCompat>(R.id.llWeek)
        val rightBgAnimView = requireChildView<RightBgAnimView>(R.id.rightBgAnimView)
        val scrollView = requireChildView<NestedScrollView>(R.id.scrollView)
        val tvCalendarScore = requireChildView<TextView>(R.id.tvCalendarScore)
        val tvCalendarTrophyNumber = requireChildView<TextView>(R.id.tvCalendarTrophyNumber)
        val tvDate = requireChildView<TextView>(R.id.tvDate)
        // The binding is assigned before the edit-mode return so the val is initialized on every
        // path.
        viewBinding = CalendarLayoutBinding(
            this, bgCalendarShare, btCalendarPlay, btCalendarReplay, calendarView, conTop,
            ivCalendarRanking, ivCalendarTop, ivLastMonth, ivNextMonth, llCalendarBottom,
            llCalendarBox, llCalendarScore, llWeek, rightBgAnimView, scrollView,
            tvCalendarScore, tvCalendarTrophyNumber, tvDate
        )

        // In the layout editor, setup stops here, so the preview never reads Paper storage or
        // installs listeners.
        if (isInEditMode) {
            return
        }

        Handler(Looper.getMainLooper()).post(CalendarLayoutAction(this, 1))
        viewBinding.ivLastMonth.setOnClickListener(CalendarLayoutClickListener(this, 0))
        viewBinding.ivNextMonth.setOnClickListener(CalendarLayoutClickListener(this, 1))
        // Runs before the CalendarView listener is attached, so this first refresh does not go
        // through CalendarCallback.
        refreshCalendar(true)
        viewBinding.calendarView.calendarListener = CalendarCallback()
        viewBinding.btCalendarPlay.visibility = INVISIBLE
        viewBinding.btCalendarPlay.setOnClickListener(CalendarLayoutClickListener(this, 2))
        viewBinding.btCalendarReplay.setOnClickListener(CalendarLayoutClickListener(this, 3))
        viewBinding.ivCalendarTop.setOnTrophyImageListener(TrophyListener())
        viewBinding.ivCalendarRanking.setOnClickListener(RankClickListener(context, 0))
    }

    /**
     * Resolves a child of this layout by id, or throws a NullPointerException that names the
     * missing resource.
     */
    private fun <T : View> requireChildView(id: Int): T {
        return ViewBindings.findChildViewById<T>(this, id)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
    }

    /**
     * Receives CalendarView events, keeps the header text and arrow states in sync, and forwards
     * day taps to showDayState.
     */
    inner class CalendarCallback : CalendarView.CalendarListener {
        override fun onPreviousMonth() {
            if (viewBinding.ivLastMonth.isEnabled) viewBinding.ivLastMonth.callOnClick()
        }

        override fun onNextMonth() {
            if (viewBinding.ivNextMonth.isEnabled) viewBinding.ivNextMonth.callOnClick()
        }

        /**
         * Month 3 is padded to "03" by %02d. The next-month arrow is enabled and fully opaque only
         * when isMaxCurrentMonth is true, and dimmed to half alpha otherwise. The previous-month
         * arrow is always re-enabled.
         */
        override fun onMonthChanged(year: Int, month: Int, isMaxCurrentMonth: Boolean) {
            viewBinding.tvDate.text = String.format(Locale.getDefault(), "%d-%02d", year, month)
            viewBinding.ivNextMonth.isEnabled = isMaxCurrentMonth
            if (!isMaxCurrentMonth) {
                viewBinding.ivNextMonth.alpha = 0.5f
            } else {
                viewBinding.ivNextMonth.alpha = 1f
            }
            viewBinding.ivLastMonth.alpha = 1f
            viewBinding.ivLastMonth.setEnabled(true)
        }

        /**
         * Needs mSoundPoolPlayer set beforehand, or the lateinit read throws.
         */
        override fun onClick(item: CalendarView.DayItem) {
            mSoundPoolPlayer.play(R.raw.btn_tap)
            showDayState(item)
        }
    }

    /**
     * Picks the bottom controls from the day's flags in priority order. A completed day
     * (isComplete) shows its score and hides both buttons. A day with progress shows replay,
     * plus a continue button unless isFail is set. Any other day offers a new game.
     */
    fun showDayState(item: CalendarView.DayItem) {
        viewBinding.btCalendarPlay.visibility = VISIBLE
        if (item.isComplete) {
            viewBinding.btCalendarPlay.setText(R.string.nm_app_complete_game)
            viewBinding.btCalendarPlay.visibility = GONE
            viewBinding.llCalendarScore.visibility = VISIBLE
            viewBinding.btCalendarReplay.visibility = GONE
            viewBinding.tvCalendarScore.text = item.progress.toString()
            // The score is white in night mode and black otherwise, so it stays readable on either
            // background.
            viewBinding.tvCalendarScore.setTextColor(
                Color.parseColor(if (AppConfigHelper.isNightMode()) "#FFFFFF" else "#000000")
            )
        } else if (item.hasProgress) {
            if (item.isFail) {
                viewBinding.btCalendarPlay.visibility = GONE
            } else {
                viewBinding.btCalendarPlay.visibility = VISIBLE
                viewBinding.btCalendarPlay.setText(R.string.nm_app_continue_game)
            }
            viewBinding.llCalendarScore.visibility = GONE
            viewBinding.btCalendarReplay.visibility = VISIBLE
        } else {
            viewBinding.llCalendarScore.visibility = GONE
            viewBinding.btCalendarPlay.setText(R.string.nm_app_new_game)
            viewBinding.btCalendarReplay.visibility = GONE
        }
    }

    /**
     * Reloads every day of the shown month from storage, updates the trophy counter and the
     * full-month animation, rewrites the per-day flags and completed-day spans in CalendarView,
     * and then redraws.
     */
    fun refreshCalendar(isLeft: Boolean) {
        val list = ArrayList<GameArchiveInfo>()
        val currentCalendarInfo = viewBinding.calendarView.calendarInfo
        val days = ArrayList<CalendarInfo.CalendarDay>()
        // The days are copied so the loop below does not iterate CalendarView's own list.
        days.addAll(currentCalendarInfo.days)
        var dayCount = 0
        var completeCount = 0
        days.forEach {
            dayCount += 1
            // contains is checked before read, so days never saved are skipped; a null read is
            // also skipped.
            if (paperConfig.contains(it.getDateString())) {
                val archive: GameArchiveInfo? = paperConfig.read<GameArchiveInfo>(it.getDateString())
                if (archive != null) {
                    if (archive.isComplete) completeCount += 1
                    list.add(archive)
                }
            }
        }
        // True only when every day of the month is complete. An empty day list also gives 0 == 0,
        // which counts as complete.
        val monthComplete = (dayCount == completeCount)
        // Shown as completed over days in month, e.g. 12 of 30 complete gives "12/30".
        viewBinding.tvCalendarTrophyNumber.text = String.format(
            Locale.getDefault(), "%d/%d", completeCount, dayCount
        )
        if (monthComplete) {
            viewBinding.rightBgAnimView.visibility = VISIBLE
            viewBinding.rightBgAnimView.rightNum = 12
            viewBinding.rightBgAnimView.centerYWeight = 0.5f
            viewBinding.rightBgAnimView.itemHeightWeight = 0.8f
            viewBinding.rightBgAnimView.itemWidthWeight = 0.15f
        } else {
            viewBinding.rightBgAnimView.visibility = INVISIBLE
        }
        viewBinding.calendarView.apply {
            // The list's monitor is held while the flags are written, so other code locking the
            // same list never sees it half-updated.
            synchronized(this.dayList) {
                this.dayList.forEach {
                    val calendarDay = it.day
                    var found = false
                    // Every archive is scanned for each day. If several share a name, the last
                    // match wins.
                    for (item in list) {
                        if (item.name == calendarDay.getDateString()) {
                            it.isComplete = item.isComplete
                            it.hasProgress = true
                            it.progress = item.score
                            it.total = item.targetScore
                            it.isFail = item.isFail
                            found = true
                        }
                    }
                    // Days without a saved archive are reset, so flags from a previously shown
                    // month or an earlier refresh do not linger.
                    if (!found) {
                        it.isComplete = false
                        it.hasProgress = false
                        it.progress = 0
                        it.total = 0
                        it.isFail = false
                    }
                }
            }
            // Rebuilds spanMap as week row (weekOfMonth - 1) mapped to [startColumn, endColumn]
            // pairs, one pair per run of consecutive completed days, where a column is dayOfWeek -
            // 1. runStart holds the open run's start (-1 when no run is open), runRow the current
            // row and runEnd the run's last column.
            synchronized(this.spanMap) {
                this.spanMap.clear()
                var runStart = -1
                var runRow = -1
                var runEnd = 0
                // Closes the open run: its [runStart, runEnd] pair is added under runRow.
                fun closeRun() {
                    val span = intArrayOf(runStart, runEnd)
                    val arrayList =
                        if (this.spanMap.indexOfKey(runRow) >= 0) {
                            this.spanMap[runRow]
                        } else {
                            ArrayList()
                        }
                    arrayList.add(span)
                    this.spanMap.append(runRow, arrayList)
                    runStart = -1
                }
                this.dayList.forEach {
                    val calendarDay = it.day
                    if (it.isComplete) {
                        // Moving to a new week row closes any open run under the old row, so a run
                        // never spans two rows.
                        if (calendarDay.weekOfMonth - 1 != runRow) {
                            if (runStart != -1) closeRun()
                            runRow = calendarDay.weekOfMonth - 1
                        }
                        if (runStart == -1) {
                            // For example, complete days at dayOfWeek 2, 3 and 4 in week 2,
                            // followed by an incomplete day, set runStart = 1, then runEnd grows to
                            // 3, and spanMap[1] gains [1, 3].
                            runEnd = calendarDay.dayOfWeek - 1
                            runStart = runEnd
                        } else {
                            runEnd += 1
                        }
                    } else if (runStart != -1) {
                        closeRun()
                    }
                }
                if (runStart != -1) closeRun()
            }
        }
        // Schedules a redraw on the next animation frame so CalendarView repaints with the new
        // flags and spans.
        ViewCompat.postInvalidateOnAnimation(viewBinding.calendarView)
        val item = viewBinding.calendarView.getChooseCanvasInfo()
        // Without a chosen day, the bottom controls and the trophy update are left unchanged.
        if (item != null) {
            showDayState(item)
            // Posted to the main-thread handler, so it runs after the current work rather than
            // during this call.
            handler.post(TrophyUpdateRunnable(item, monthComplete, this, isLeft))
        }
    }

    /**
     * Trophy gestures reuse the month arrows, acting only while the arrow is enabled so month
     * limits are respected.
     */
    inner class TrophyListener : TrophyImageView.OnTrophyImageListener {
        override fun onAdvance() {
            if (viewBinding.ivLastMonth.isEnabled()) {
                viewBinding.ivLastMonth.callOnClick()
            }
        }

        override fun onRetreat() {
            if (viewBinding.ivNextMonth.isEnabled()) {
                viewBinding.ivNextMonth.callOnClick()
            }
        }
    }

    /**
     * Clearing listeners before cancel stops earlier animations' end callbacks from firing. The
     * top bar fades out, and the whole layout slides right by its own width over 380 ms from a
     * zeroed translation. The bottom bar slides 300 dp right.
     */
    fun turnRight() {
        animate().setListener(null).cancel()
        viewBinding.llCalendarBottom.animate().setListener(null).cancel()
        viewBinding.bgCalendarShare.animate().setListener(null).cancel()
        viewBinding.conTop.animate().alpha(0f).start()
        translationX = 0f
        val animate = animate()
            .setDuration(380L)
            .translationX(this@CalendarLayout.width.toFloat())
            .setStartDelay(0L)
        animate.setListenerAction { }
        animate.start()
        val animate2 = viewBinding.llCalendarBottom.animate()
            .translationX(AppTools.dpToPx(300.0f))
        animate2.setListenerAction {
        }
    }

    fun setOnCalendarListener(listener: OnCalendarListener) {
        onCalendarListener = listener
    }

    fun setSoundPoolPlayer(soundPoolPlayer: SoundPoolPlayer) {
        mSoundPoolPlayer = soundPoolPlayer
    }

    interface OnCalendarListener {
        fun onStartGame(date: String)
        fun onBackPressed()
    }

    companion object {
        const val DEFAULT_FLAG = 0
        /**
         * Removes the stored archive for the chosen day, then hands its dateString to onStartGame,
         * so the game for that day starts without its saved progress. Nothing happens without a
         * chosen day, apart from the tap sound.
         */
        fun playChosenGame(calendarLayout: CalendarLayout) {
            calendarLayout.mSoundPoolPlayer.play(R.raw.btn_tap)
            val chosen = calendarLayout.viewBinding.calendarView.getChooseCanvasInfo()
            if (chosen != null) {
                val day = chosen.day
                calendarLayout.paperConfig.delete(day.getDateString())
                calendarLayout.onCalendarListener?.onStartGame(day.getDateString())
            }
        }
    }
}
