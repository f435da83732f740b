/*
 * Month calendar drawn on a Canvas as a grid of 7 columns and 6 rows of day cells. rebuildDays
 * turns the days of CalendarInfo.getInfo() into DayItem entries and marks one as selected. onDraw
 * places each item by its dayOfWeek and weekOfMonth. It draws a filled dot for the selection, a
 * star badge for completed days and a pie-style ring for items with progress, then the day
 * number. CanvasConfig derives the cell size from the padded width and is refreshed in both
 * onMeasure and onDraw. Touches go through FlingGestureDetector to CalendarGestureListener, which
 * turns taps into a single selection and flings into previous or next month requests on
 * CalendarListener.
 */
package com.app.brain.num.match.canvas

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import androidx.core.view.ViewCompat
import com.app.brain.num.match.utils.CalendarInfo
import com.app.brain.num.match.utils.FlingGestureDetector
import com.app.brain.num.match.utils.GestureListener
import com.app.core.tools.AppTools
import com.dravorio.island.together.mi.R
import kotlin.math.abs

class CalendarView(context: Context, attrs: AttributeSet?) :
    View(context, attrs, 0) {

    val spanMap: SparseArray<MutableList<IntArray>> = SparseArray()

    val calendarInfo: CalendarInfo = CalendarInfo.getInfo()

    private val canvasConfig: CanvasConfig by lazy { CanvasConfig() }

    /**
     * Holds the cell size shared by measuring, drawing and tap hit testing, and fills starPath
     * centred on the origin so onDraw can translate to a cell centre before drawing it.
     */
    inner class CanvasConfig {
        var cellSize = 0f

        var pathBuild = false

        // The star path is built once, scaled to the first measured cell size
        fun updateSize(width: Float) {
            // Seven columns per row: a padded width of 700 px gives a cellSize of 100.
            cellSize = width / 7f
            if (!pathBuild) {
                pathBuild = true
                // Each starPoints entry is a 0..1 coordinate scaled by s = 0.45 × cellSize and
                // shifted by -s/2, so the path spans -s/2 to +s/2 around the origin; the first
                // point is the top centre (0.5, 0).
                starPath.moveTo(-(cellSize * 0.45f) / 2f + (cellSize * 0.45f) * 0.5f, -(cellSize * 0.45f) / 2f)
                starPoints.forEach {
                    starPath.lineTo(-(cellSize * 0.45f) / 2f + (cellSize * 0.45f) * it.x, -(cellSize * 0.45f) / 2f + (cellSize * 0.45f) * it.y)
                }
            }
        }
    }

    private val dayItems :ArrayList<DayItem> = ArrayList()
    val dayList: ArrayList<DayItem> get() = dayItems

    private val paint: Paint = Paint()

    private val textPaint: Paint = Paint()

    /** calendar listener */
    var calendarListener: CalendarListener? = null
        set(value) {
            field = value
            notifyListener()
        }

    private val accentBgColor = getContext().resources.getColor(R.color.nm_app_color_bt_bg_on)

    val accentColor = getContext().resources.getColor(R.color.nm_app_color)

    private val strokeBgColor = getContext().resources.getColor(R.color.nm_app_color_bt_bg_on)

    val strokeColor = getContext().resources.getColor(R.color.nm_app_color)

    var textColor = getContext().resources.getColor(R.color.nm_app_black)
    val selectedTextColor = Color.parseColor("#ffffff")

    var textUnSelectedColor = Color.parseColor("#ffffff")
    var otherMonthTextColor = getContext().resources.getColor(R.color.nm_app_color_bt_bg_on)

    private val placeHolderTextColor = Color.parseColor("#ffffff")

    var highlightTextColor = Color.parseColor("#ffffff")

    var progressColor = getContext().resources.getColor(R.color.nm_app_color_bt_bg_on)

    var ringBackColor = getContext().resources.getColor(R.color.nm_app_color_bt_bg_on)

    val calendarBgColor = getContext().resources.getColor(R.color.nm_app_color_calendar_bg)

    private val touchHelper = FlingGestureDetector(getContext())

    /**
     * Outline vertices in unit-square coordinates, with x and y from 0 to 1, turned into starPath
     * by CanvasConfig.updateSize.
     */
    private val starPoints = arrayOf(
            PointF(0.354f, 0.343f),
            PointF(0f, 0.379f),
            PointF(0.267f, 0.633f),
            PointF(0.192f, 1f),
            PointF(0.5f, 0.812f),
            PointF(0.808f, 1f),
            PointF(0.733f, 0.633f),
            PointF(1f, 0.379f),
            PointF(0.646f, 0.343f)
    )

    private val starPath = Path()

    /**
     * dayItems, calendarInfo, touchHelper and starPath are declared above this block, so they
     * already exist when the listener setup and rebuildDays run here; tempRect and tempBounds
     * further down are not yet initialised at this point.
     */
    init {
        textPaint.isAntiAlias = true
        textPaint.textAlign = Paint.Align.CENTER

        paint.isAntiAlias = true
        // In the layout editor a fixed 2 px width is used instead of the dp conversion.
        paint.strokeWidth = if (isInEditMode) 2f else AppTools.dpToPx(1.5f)

        touchHelper.listener = CalendarGestureListener()

        rebuildDays()
    }

    /**
     * The third argument is false only when both the displayed year and month equal the current
     * ones, true otherwise.
     */
    fun notifyListener() {
        calendarListener?.onMonthChanged(
                calendarInfo.getYear(),
                calendarInfo.getMonth(),
                !(calendarInfo.getYear() == calendarInfo.year &&
                        calendarInfo.getMonth() == calendarInfo.month)
        )
    }

    /**
     * Replaces every DayItem under the dayItems lock and schedules a redraw; completion and
     * progress state on the old items is not carried over, since new items start with defaults.
     */
    fun rebuildDays() {
        synchronized(dayItems) {
            dayItems.clear()
            val days = calendarInfo.days

            days.forEach {
                // DayItem already starts selected when its day is today, so the branches below can
                // only add a selection, never remove one.
                val dayItem = DayItem(it)
                // In the current month today is selected, otherwise the last day of the list
                if (calendarInfo.getMonth() == calendarInfo.month && calendarInfo.getYear() == calendarInfo.year) {
                    if (it.isToday) {
                        dayItem.selected = true
                    }
                } else {
                    // Matches on dayOfMonth alone against the last entry of calendarInfo.days.
                    if (it.dayOfMonth == calendarInfo.days.last().dayOfMonth) {
                        dayItem.selected = true
                    }
                }
                dayItems.add(dayItem)
            }
            ViewCompat.postInvalidateOnAnimation(this@CalendarView)
        }
    }

    /**
     * Returns the first selected item, or null when none is selected; getChooseDay and getNowDay
     * use the same first-match lookup, on selected and on isToday respectively.
     */
    fun getChooseCanvasInfo(): DayItem? {
        return dayItems.firstOrNull { it.selected }
    }


    fun getChooseDay() : CalendarInfo.CalendarDay?{
        return dayItems.firstOrNull { it.selected }?.day
    }


    fun getNowDay() : CalendarInfo.CalendarDay?{
        return dayItems.firstOrNull { it.day.isToday }?.day
    }

    override fun onDraw(canvas: Canvas) {
        // Left padding is subtracted twice, so the grid width assumes equal left and right
        // padding.
        val viewWidth = width - paddingLeft * 2f
        canvasConfig.updateSize(viewWidth)

        dayItems.forEach {
            val calendarDay = it.day

            // dotSize is the dot radius, 0.35 of a cell, and dotSize + placeValue is half a cell,
            // so positionX and positionY are cell centres: cellSize 100, dayOfWeek 3 and no
            // padding give x = 200 + 35 + 15 = 250.
            val dotSize = (canvasConfig.cellSize * 0.7f) * 0.5f
            val placeValue = canvasConfig.cellSize / 2f - dotSize
            val positionX = canvasConfig.cellSize * (calendarDay.dayOfWeek - 1) + dotSize + placeValue + paddingLeft
            val positionY = canvasConfig.cellSize * (calendarDay.weekOfMonth - 1) + dotSize + placeValue + paddingTop

            // Completed days skip the filled dot and get the outlined ring below instead.
            if (it.selected) {
                if (!it.isComplete){
                    paint.color = accentColor
                    canvas.drawCircle(positionX, positionY, dotSize, paint)
                }
            }

            if (it.isComplete){

                if (it.selected){
                    // The shared paint is switched to stroke at alpha 180, then restored to fill
                    // and full alpha right after, because every later draw in this loop reuses the
                    // same paint.
                    paint.style = Paint.Style.STROKE
                    paint.color = strokeColor

                    paint.alpha = 180
                    canvas.drawCircle(positionX, positionY, dotSize, paint)
                    paint.style = Paint.Style.FILL
                    paint.alpha = 255
                }

                // Star badge: a circle of radius 0.95 × dotSize with starPath over it, both drawn
                // at the origin after translating to the cell centre; save and restore keep the
                // translation from shifting later items.
                val starSize = dotSize * 0.95f
                tempRect.set(positionX  - starSize, positionY - starSize, positionX  + starSize, positionY + starSize)
                canvas.save()
                canvas.translate(tempRect.centerX(), tempRect.centerY())
                paint.color = Color.parseColor("#FCB801")
                canvas.drawCircle(0f, 0f, starSize, paint)
                paint.color = Color.parseColor("#eb8d10")
                canvas.drawPath(starPath, paint)
                canvas.restore()
            }else if (it.hasProgress){

                // Selected layering: background disc, white progress wedge, then an accent disc of
                // 0.8 × dotSize over the wedge's centre, so only a band 0.1 × dotSize wide shows
                // the progress.
                if (it.selected){

                    val size = dotSize * 0.9f
                    tempRect.set(positionX  - size, positionY - size, positionX  + size, positionY + size)
                    paint.color = calendarBgColor
                    canvas.drawArc(tempRect, 0f, 360f, true, paint)

                    val degreeAngle = -90f
                    // The sweep is the progress share of a full turn starting at the top (-90°):
                    // progress 3 of total 4 gives 270°.
                    val sweepAngle = (it.progress.toFloat() / it.total.toFloat()) * 360f
                    paint.color = Color.WHITE
                    canvas.drawArc(tempRect, degreeAngle, sweepAngle, true, paint)

                    paint.color = accentColor
                    canvas.drawCircle(positionX, positionY, dotSize * 0.8f, paint)

                }else{

                    // Unselected layering is the same, with ringBackColor behind, accentColor for
                    // the wedge and progressColor for the centre disc.
                    val size = dotSize * 0.9f
                    tempRect.set(positionX  - size, positionY - size, positionX  + size, positionY + size)
                    paint.color = ringBackColor
                    canvas.drawArc(tempRect, 0f, 360f, true, paint)

                    val degreeAngle = -90f
                    val sweepAngle = (it.progress.toFloat() / it.total.toFloat()) * 360f
                    paint.color = accentColor
                    canvas.drawArc(tempRect, degreeAngle, sweepAngle, true, paint)

                    paint.color = progressColor
                    canvas.drawCircle(positionX, positionY, dotSize * 0.8f, paint)
                }

            }

            if (!it.isComplete){
                // Selected days use selectedTextColor; otherwise future days use
                // otherMonthTextColor and all others, today included, use textColor.
                textPaint.color = if (it.selected) selectedTextColor else {
                    if (it.isComplete) highlightTextColor else {
                        if (calendarDay.isToday) textColor else {
                            if (calendarDay.isFuture) otherMonthTextColor else textColor
                        }
                    }
                }

                textPaint.textSize = canvasConfig.cellSize * 0.35f
                textPaint.typeface = Typeface.DEFAULT_BOLD
                val fontMetrics = textPaint.fontMetrics

                // Subtracting half of the fontMetrics top and bottom shifts the baseline so the
                // glyphs sit vertically centred on the cell centre.
                canvas.drawText("${calendarDay.dayOfMonth}",
                        canvasConfig.cellSize * (calendarDay.dayOfWeek - 1) + paddingLeft + (canvasConfig.cellSize / 2f),
                        canvasConfig.cellSize * (calendarDay.weekOfMonth - 1) + paddingTop + (canvasConfig.cellSize / 2f) - (fontMetrics.top / 2f) - (fontMetrics.bottom / 2f), textPaint)
            }

        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        canvasConfig.updateSize(viewWidth - paddingLeft * 2f)
        // Height is always six rows plus vertical padding: a width of 700 with no padding gives a
        // cellSize of 100 and a height of 600.
        setMeasuredDimension(viewWidth, (paddingTop + paddingBottom + canvasConfig.cellSize * 6f).toInt())
    }

    inner class CalendarGestureListener : GestureListener() {

        override fun onTouchUp() {}

        override fun onTap(x: Float, y: Float) {
            // Column and row indices of the tap, truncated toward zero by toInt.
            val touchIndexX = ((x - paddingLeft) / canvasConfig.cellSize).toInt()
            val touchIndexY = ((y - paddingTop) / canvasConfig.cellSize).toInt()

            // Row × 7 plus column, minus the first item's weekday offset, maps the cell to a
            // dayItems index: with the first item on dayOfWeek 4, a tap in row 1, column 2 gives 7
            // + 2 - 3 = 6.
            val touchPosition = touchIndexY * 7 + (touchIndexX - dayItems.first().day.dayOfWeek + 1)

            val cellPositionX = paddingLeft + (touchIndexX * canvasConfig.cellSize) + (canvasConfig.cellSize / 2f)
            val cellPositionY = paddingTop + (touchIndexY * canvasConfig.cellSize) + (canvasConfig.cellSize / 2f)

            // A tap counts only inside a square of half-width 0.35 × cellSize around the cell
            // centre, matching the dot radius; taps in the gaps between dots are ignored.
            if (abs(x - cellPositionX) <= canvasConfig.cellSize * 0.7f * 0.5f && abs(y - cellPositionY) <= canvasConfig.cellSize * 0.7f * 0.5f) {
                // The bounds check rejects blank cells before the first day and after the last.
                if (touchPosition >= 0 && touchPosition < dayItems.size) {
                    val selectInfo = dayItems[touchPosition]
                    // Future days can't be selected, and tapping the already selected day does
                    // nothing, so onClick fires only on a change; clearing every flag first keeps
                    // exactly one item selected.
                    if (!selectInfo.day.isFuture) {
                        if (!selectInfo.selected) {
                            dayItems.forEach { it.selected = false }
                            selectInfo.selected = true
                            calendarListener?.onClick(selectInfo)
                            ViewCompat.postInvalidateOnAnimation(this@CalendarView)
                        }
                    }
                }
            }

        }

        override fun onScroll(x: Float, y: Float) {}

        override fun onFlingStart(velocity: Float) {
            // Positive velocity asks for the previous month, zero or negative for the next; the
            // view itself changes nothing here and leaves the month switch to the listener.
            if (velocity > 0f) {
                calendarListener?.onPreviousMonth()
            } else {
                calendarListener?.onNextMonth()
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning true for every event keeps the whole gesture coming to this view, not just the
        // initial down event.
        touchHelper.onTouchEvent(event)
        return true
    }

    interface CalendarListener{
        fun onPreviousMonth()
        fun onNextMonth()
        fun onMonthChanged(year: Int, month: Int, monthChanged: Boolean)
        fun onClick(dayItem: DayItem)
    }

    /**
     * Scratch rectangle reused by onDraw for every arc and star, instead of allocating one per
     * item.
     */
    private val tempRect = RectF()

    private val tempBounds = Rect()

    /**
     * isComplete, isFail, hasProgress, progress and total are not set anywhere in this class; total must
     * be non-zero whenever hasProgress is true, because it divides the sweep angle in onDraw.
     */
    inner class DayItem (val day :CalendarInfo.CalendarDay){
        var isComplete  		= false
        var isFail  			= false
        var selected 		    = day.isToday
        var hasProgress 	    = false
        var progress  			= 0
        var total 				= 0
    }
}
