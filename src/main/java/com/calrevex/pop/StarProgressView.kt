/*
 * Draws a horizontal rounded progress bar for score against the last threshold in scoreArray. A
 * round badge shows the percentage, and a star at each threshold lights once progress reaches it.
 * Setting score or scoreArray triggers a redraw. maxScore is the last threshold, taken from the
 * default array at construction and again by the scoreArray setter. getProgressLocal gives
 * the fill tip in window coordinates, and getStar counts the thresholds reached.
 */
package com.calrevex.pop

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.dravorio.island.together.mi.R
import kotlin.math.min

class StarProgressView(context: Context, attrs: AttributeSet) : View(context, attrs, 0) {

    var score: Int = 0
        set(value) {
            field = value
            invalidate()
        }
    var maxScore: Int = 0
        private set
    /**
     * Thresholds are expected in ascending order, since the last one becomes maxScore. An empty
     * array makes last() throw.
     */
    var scoreArray = intArrayOf(200, 500, 1000)
        set(value) {
            field = value
            maxScore = value.last()
            invalidate()
        }

    private val trackPaint = Paint()
    private val progressPaint = Paint()
    private val textPaint = Paint()
    private val valuePaint = Paint()
    private val circlePaint = Paint()

    private val starOffBitmap by lazy { BitmapFactory.decodeResource(resources, R.drawable.num_pop_image_list_item_star_off) }
    private val starOnBitmap by lazy { BitmapFactory.decodeResource(resources, R.drawable.num_pop_image_list_item_star_on) }
    private val trackColor = Color.parseColor("#4A4A4A")
    private val progressColor = Color.parseColor("#2EC66E")
    private val textColor = Color.parseColor("#4A4A4A")
    private val circleColor = Color.parseColor("#6A3219")
    private val circleFillColor = Color.parseColor("#D89437")
    private val valueColor = Color.parseColor("#FFC704")

    init {
        maxScore = scoreArray.last()
        trackPaint.isAntiAlias = true
        trackPaint.color = trackColor

        progressPaint.isAntiAlias = true
        progressPaint.color = progressColor

        textPaint.isAntiAlias = true
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.color = textColor

        circlePaint.isAntiAlias = true
        circlePaint.style = Paint.Style.FILL

        valuePaint.isAntiAlias = true
        valuePaint.color = valueColor
        valuePaint.textAlign = Paint.Align.CENTER
    }

    private val srcRect = Rect()
    private val dstRect = RectF()

    /**
     * Clamped to [0, 1]: a score of 750 with a maxScore of 1000 gives 0.75, and 1200 gives 1.
     */
    val progress: Float get() = if (maxScore == 0) 0f else min(1f, score.toFloat() / maxScore)

    override fun onDraw(canvas: Canvas) {
        // r is 0.75 of the height; the badge circle is centered at x = r, and the bar starts r in
        // from the left padding. A 40 px tall view gives r = 30.
        val r = height * 0.5f * 1.5f
        val left = paddingLeft + r
        // w is the length of the bar, over which progress and the stars are spread; it ends one
        // star half-width (the inner height) before the right padding, so the last star shows whole.
        val w = width - paddingRight - left - (height - paddingTop - paddingBottom)
        val top = paddingTop.toFloat()
        val right = left + w
        val bottom = height.toFloat() - paddingBottom
        canvas.drawRoundRect(left, top, right, bottom, height.toFloat(), height.toFloat(), trackPaint)
        canvas.drawRoundRect(left, top, progress * w + left, bottom, height.toFloat(), height.toFloat(), progressPaint)

        val starWidth = starOnBitmap.width
        val starHeight = starOnBitmap.height
        srcRect.set(0, 0, starWidth, starHeight)
        // The badge radius is 1.5 times half the bar thickness.
        val circleRadius = (bottom - top) * 0.5f * 1.5f
        circlePaint.style = Paint.Style.FILL
        circlePaint.color = circleFillColor
        canvas.drawCircle(r, (bottom + top) * 0.5f, circleRadius, circlePaint)
        circlePaint.style = Paint.Style.STROKE
        circlePaint.color = circleColor
        canvas.drawCircle(r, (bottom + top) * 0.5f, circleRadius, circlePaint)
        val circleTextHeight = circleRadius * 0.8f
        valuePaint.textSize = circleTextHeight
        val valueMetrics = valuePaint.fontMetrics
        // The percentage is truncated, so a progress of 0.756 shows as 75%.
        canvas.drawText("${(progress * 100).toInt()}%", r, (bottom + top) * 0.5f - valueMetrics.top / 2 - valueMetrics.bottom / 2, valuePaint)
        scoreArray.forEach {
            // ratioX is the threshold's share of maxScore: with the defaults 200, 500 and 1000,
            // the stars sit at 0.2, 0.5 and 1.0 of w.
            val ratioX = it.toFloat() / maxScore
            // Twice the inner height times 0.5, so each star square's side is twice the inner
            // height.
            val radius = (height - paddingTop - paddingBottom) * 2f * 0.5f
            val cx = w * ratioX + left
            dstRect.set(
                cx - radius,
                (bottom + top) * 0.5f - radius,
                cx + radius,
                radius + (bottom + top) * 0.5f,
            )
            // A star is drawn lit once progress has reached its share, and unlit otherwise.
            if (progress >= ratioX) {
                canvas.drawBitmap(starOnBitmap, srcRect, dstRect, null)
            } else {
                canvas.drawBitmap(starOffBitmap, srcRect, dstRect, null)
            }
            val textSize = (height - paddingTop - paddingBottom) * 0.8f
            textPaint.textSize = textSize
            val fontMetrics = textPaint.fontMetrics
            // The threshold value is drawn centered under its star, half a text line below the
            // star's bottom edge.
            canvas.drawText(
                "$it",
                dstRect.centerX(),
                dstRect.bottom + (fontMetrics.bottom - fontMetrics.top) / 2f,
                textPaint,
            )
        }
    }

    fun getProgressLocal(): PointF {
        val location = IntArray(2)
        getLocationInWindow(location)
        val point = PointF()
        val r = height * 0.5f * 1.5f
        val left = paddingLeft + r
        val w = width - paddingRight - left - (height - paddingTop - paddingBottom)
        // x is the bar's left plus the fill length plus the view's window x, and y is the view's
        // vertical center in the window.
        point.set(
            progress * w + left + location[0],
            location[1] + height / 2f,
        )
        return point
    }

    /**
     * Counts the thresholds that the raw score has reached: a score of 600 with the defaults gives
     * 2.
     */
    fun getStar() = scoreArray.count { score >= it }
}
