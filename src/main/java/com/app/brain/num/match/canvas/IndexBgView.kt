/*
 * Decorative background made of a grid rotated -15° about the view centre, a few tinted squares
 * and random digits at fixed cells, all drawn at very low alpha. onDraw computes one square cell
 * size over an area 1.6 times the view in each direction, starting 30% before the top-left, so the
 * rotated grid still reaches every corner. drawBlock and drawNumberBlock map a (row, column) pair
 * to one cell of that grid. The paints are configured only outside the layout editor.
 */
package com.app.brain.num.match.canvas

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.app.brain.num.match.NumberMatchActivity
import com.app.core.tools.AppTools
import com.dravorio.island.together.mi.R
import kotlin.math.max

class IndexBgView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    private val gridPaint = Paint()
    private val blockPaint = Paint()
    private val numberPaint = Paint()

    init {
        if (!isInEditMode) {
            gridPaint.isAntiAlias = true
            gridPaint.color = Color.parseColor("#000000")
            gridPaint.strokeWidth = AppTools.dpToPx(2f)
            gridPaint.alpha = 3

            numberPaint.isAntiAlias = true


            // numberPaint keeps the Paint default colour, black, and only its alpha is lowered.
            numberPaint.alpha = 5
            numberPaint.typeface = NumberMatchActivity.typeface
            numberPaint.textAlign = Paint.Align.CENTER

            blockPaint.isAntiAlias = true
            blockPaint.color = context.resources.getColor(R.color.nm_app_color)
            blockPaint.alpha = 6
        }
    }

    fun drawBlock(canvas: Canvas, indexLength :Int, indexWidth :Int, startPositionX :Float, startPositionY :Float, gridWidth :Float){
        // indexLength is the row (y) and indexWidth is the column (x); the cell spans one
        // gridWidth from its top-left corner.
        tempRect.set(gridWidth * indexWidth + startPositionX, gridWidth * indexLength + startPositionY, gridWidth * ( indexWidth + 1) + startPositionX, gridWidth * (indexLength + 1) + startPositionY)
        canvas.drawRect(tempRect, blockPaint)
    }

    fun drawNumberBlock(canvas: Canvas, indexLength :Int, indexWidth :Int, startPositionX :Float, startPositionY :Float, gridWidth :Float){
        tempRect.set(gridWidth * indexWidth + startPositionX, gridWidth * indexLength + startPositionY, gridWidth * ( indexWidth + 1) + startPositionX, gridWidth * (indexLength + 1) + startPositionY)
        // Text is 0.8 of a cell, and a fresh digit from 1 to 9 is picked on every draw, so the
        // digits change whenever the view redraws; half of the fontMetrics top and bottom is
        // subtracted to centre them vertically.
        numberPaint.textSize = gridWidth * 0.8f
        val fontMetrics = numberPaint.fontMetrics
        canvas.drawText("${((Math.random() * 9).toInt() + 1)}", tempRect.centerX(), tempRect.centerY() - (fontMetrics.top / 2f) - (fontMetrics.bottom / 2f), numberPaint)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.rotate(-15f, width / 2f, height / 2f)


        val startX = -(width * 0.3f)
        val startY = -(height * 0.3f)
        val endX = width * 1.3f
        val endY = height * 1.3f

        val spaceX = width * 1.6f
        val spaceY = height * 1.6f

        // Dividing the larger span by 20 keeps cells square: a 1000 × 2000 view gives max(80, 160)
        // = 160, with the grid starting at (-300, -600).
        val blockWidth = max(spaceX / 20f, spaceY / 20f)

        drawBlock(canvas, 8, 5, startX, startY, blockWidth)
        drawBlock(canvas, 9, 6, startX, startY, blockWidth)
        drawBlock(canvas, 10, 3, startX, startY, blockWidth)
        drawBlock(canvas, 4, 6, startX, startY, blockWidth)
        drawBlock(canvas, 3, 6, startX, startY, blockWidth)


        drawNumberBlock(canvas, 8, 5, startX, startY, blockWidth)
        drawNumberBlock(canvas, 9, 6, startX, startY, blockWidth)
        drawNumberBlock(canvas, 10, 3, startX, startY, blockWidth)
        drawNumberBlock(canvas, 4, 6, startX, startY, blockWidth)
        drawNumberBlock(canvas, 3, 6, startX, startY, blockWidth)
        drawNumberBlock(canvas, 10, 2, startX, startY, blockWidth)
        drawNumberBlock(canvas, 10, 4, startX, startY, blockWidth)
        drawNumberBlock(canvas, 12, 4, startX, startY, blockWidth)

        (0 until 20).forEach {
            // Twenty lines each way, drawn after the blocks and digits so they lie over them; with
            // 160 px cells they step out to 19 × 160 = 3040 px from the start.
            canvas.drawLine(startX + blockWidth * it, startY, startX + blockWidth * it, endY, gridPaint)
            canvas.drawLine(startX, startY + blockWidth * it, endX, startY + blockWidth * it, gridPaint)
        }
    }

    private val tempRect = RectF()

}
