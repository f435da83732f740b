/*
 * An image view that can overlay a text badge: a filled circle in its top-right corner with
 * centred white text. The text comes from the first styled attribute or from setText.
 */
package com.app.brain.num.match.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat

import com.dravorio.island.together.mi.R

class GameToolsButton(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : AppCompatImageView(context, attrs, 0) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private var text: String? = null
    private val circlePaint = Paint()
    private val textPaint = Paint()

    init {
        circlePaint.isAntiAlias = true
        circlePaint.color = context.resources.getColor(R.color.nm_app_color)

        textPaint.isAntiAlias = true
        textPaint.color = Color.WHITE
        textPaint.textAlign = Paint.Align.CENTER

        context.obtainStyledAttributes(attrs, R.styleable.GameToolsButton).apply {
            text = getString(0)
        }.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The badge diameter is a third of the width: a width of 120 gives radius 20, centred at
        // (100, 20).
        val radius = width / 3f / 2f
        val centerX = width - radius
        val centerY = radius

        // Null or empty text draws only the image, with no circle.
        if (text.isNullOrEmpty()) return
        canvas.drawCircle(centerX, centerY, radius, circlePaint)

        text?.let {
            // Longer text shrinks to fit. With radius 20, "12" gets 0.8 * 40 / 2 = 16, while a
            // single character gets 0.6 * 40 = 24.
            if (it.length >= 2) {
                textPaint.textSize = radius * 2f * .8f / it.length
            } else {
                textPaint.textSize = radius * 2f * .6f
            }

            val metrics = textPaint.fontMetrics
            // Centres the text vertically on the circle by offsetting the baseline by the mean of
            // the font's top and bottom.
            val base = centerY - metrics.top / 2f - metrics.bottom / 2f
            canvas.drawText(it, centerX, base, textPaint)
        }
    }

    fun setText(text: String?) {
        this.text = text
        ViewCompat.postInvalidateOnAnimation(this)
    }
}
