/*
 * Draws a 9x9 number board preview on a rounded, slightly translucent card from a list of GameInfo
 * cells. setData replaces the list. onDraw lays out the card, grid lines and border, then draws
 * one centred number per cell, choosing the paint by the cell's state.
 */
package com.app.brain.num.match.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.app.brain.num.match.NumberMatchActivity
import com.app.brain.num.match.info.GameInfo
import com.app.core.tools.AppTools

class GamePreviewView(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs, 0) {

    /**
     * Cells are in row-major order at index row * 9 + col. Only the first 81 are drawn, and
     * missing entries leave blank cells.
     */
    val gameInfos = mutableListOf<GameInfo>()

    private val borderPaint = Paint()
    private val gridPaint = Paint()
    private val numberPaint = Paint()
    private val emptyNumberPaint = Paint()
    private val backgroundPaint = Paint()

    private val cornerRadius = AppTools.dpToPx(8f)
    private val rect = RectF()

    init {
        val alphaBlackColor = Color.parseColor("#15000000")
        emptyNumberPaint.isAntiAlias = true
        backgroundPaint.isAntiAlias = true

        numberPaint.textAlign = Paint.Align.CENTER
        emptyNumberPaint.textAlign = Paint.Align.CENTER

        numberPaint.typeface = NumberMatchActivity.typeface
        emptyNumberPaint.typeface = NumberMatchActivity.typeface

        numberPaint.color = Color.BLACK
        emptyNumberPaint.color = alphaBlackColor

        backgroundPaint.color = Color.WHITE
    }

    override fun onDraw(canvas: Canvas) {

        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        // The card is drawn slightly translucent, then the board area over it is drawn fully
        // opaque.
        backgroundPaint.alpha = 240
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, backgroundPaint)

        // Sizes scale with the view: at 300 px square, gap is 2.4, offset is 18 and each cell is
        // (300 - 36) / 9 ≈ 29.3. Cell size comes from the height while the border spans the width,
        // so the cells fill the frame exactly when width equals height.
        val gap = .008f * width
        val offset = .06f * width
        val elementSize = (height - offset * 2f) / 9f

        rect.set(offset, offset, width - offset, height - offset)
        backgroundPaint.alpha = 255
        canvas.drawRect(rect, backgroundPaint)

        gridPaint.strokeWidth = width * .005f
        gridPaint.color = Color.parseColor("#aae1e7ee")
        // Eight inner lines in each direction split the board into nine rows and nine columns.
        repeat(8) {
            val p = offset + (it + 1) * elementSize
            canvas.drawLine(offset, p, width - offset, p, gridPaint)
            canvas.drawLine(p, offset, p, height - offset, gridPaint)
        }

        borderPaint.strokeWidth = gap
        borderPaint.color = Color.parseColor("#77596674")

        // Horizontal border lines extend by half the stroke on both ends so they cover the corners
        // of the vertical lines.
        canvas.drawLine(offset - gap / 2f, offset, width - offset + gap / 2f, offset, borderPaint)
        canvas.drawLine(offset - gap / 2f, height - offset, width - offset + gap / 2f, height - offset, borderPaint)
        canvas.drawLine(offset, offset, offset, height - offset, borderPaint)
        canvas.drawLine(width - offset, offset, width - offset, height - offset, borderPaint)

        emptyNumberPaint.textSize = .75f * elementSize
        numberPaint.textSize = .75f * elementSize

        repeat(9) { row ->
            repeat(9) { col ->
                val index = row * 9 + col
                if (index < gameInfos.size) {
                    val info = gameInfos[index]
                    val left = col * elementSize + offset
                    val top = row * elementSize + offset
                    val right = left + elementSize
                    val bottom = top + elementSize

                    // States 0 and 1 show the number with alpha taken from numAlpha, scaled from
                    // 0–1 to 0–255. Any other state uses the faint empty paint.
                    val paint = if (info.state == GameInfo.STATE_BASE || info.state == GameInfo.STATE_SELECT) {
                        numberPaint.alpha = (255 * info.numAlpha).toInt()
                        numberPaint
                    } else emptyNumberPaint

                    val centerX = (left + right) / 2f
                    val centerY = (top + bottom) / 2f

                    val metrics = paint.fontMetrics
                    // fontMetrics.top is negative, so subtracting the mean of top and bottom
                    // centres the glyph box on centerY.
                    val baseline = centerY - metrics.top / 2f - metrics.bottom / 2f

                    canvas.drawText(info.num.toString(), centerX, baseline, paint)

                }
            }
        }
    }

    /**
     * Copies the list but does not invalidate; the new cells appear on the next draw.
     */
    fun setData(gameInfoList: List<GameInfo>) {
        gameInfos.clear()
        gameInfos.addAll(gameInfoList)
    }
}
