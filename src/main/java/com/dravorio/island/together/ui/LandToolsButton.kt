/*
 * Draws an image button with an optional text badge at its top-right corner. The text comes from
 * the first styleable attribute or from text. Short text sits in a circle, and longer text sits in
 * a pill centred on the right edge.
 */
package com.dravorio.island.together.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import com.dravorio.island.together.mi.R
import kotlin.math.max

class LandToolsButton : AppCompatImageView {

    constructor(context: Context, attributeSet: AttributeSet?)
            : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int)
            : super(context, attributeSet, 0) {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.LandToolsButton)
        // Index 0 is the first attribute in the LandToolsButton styleable array.
        text = typedArray.getString(0)
        typedArray.recycle()
    }

    private val textBgPaint = Paint()
    private val textPaint = Paint()

    /**
     * Assigning text schedules a redraw on the next animation frame. The colour setters below take
     * effect only at the next onDraw.
     */
    var text: String? = null
        set(value) {
            field = value
            ViewCompat.postInvalidateOnAnimation(this)
        }

    init {
        textBgPaint.isAntiAlias = true
        textBgPaint.color = Color.parseColor("#3D76AC")
        textPaint.isAntiAlias = true
        textPaint.color = Color.WHITE
        textPaint.textAlign = Paint.Align.CENTER
    }


    /** The Next button's badge: a count, or a word such as "AD", shown while showTip is on. */
    private var showTip = true

    fun setTipNum(num: Int) {
        text = num.toString()
    }

    fun setTipNum(tip: String) {
        text = tip
    }

    fun setShowTip(show: Boolean) {
        showTip = show
        ViewCompat.postInvalidateOnAnimation(this)
    }

    fun setTextBgColor(color: Int) {
        textBgPaint.color = color
    }

    fun setTextColor(color: Int) {
        textPaint.color = color
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The badge is a third of the width across and touches the top and right edges. With width
        // 90, the radius is 15 and the circle centre is (75, 15).
        val radius = width.toFloat() / 3 / 2
        var cx = width - radius
        if (showTip && !text.isNullOrEmpty()) {
            // At width 90, two characters get text size 12 and one character gets 18. Longer text
            // uses size 12 and a pill at least 45 px wide, half of it past the right edge, so cx
            // moves to that edge.
            if (text!!.length == 2) {
                textPaint.textSize = radius * 2 * 0.8f / text!!.length
                canvas.drawCircle(cx, radius, radius, textBgPaint)
            } else if (text!!.length > 2) {
                textPaint.textSize = radius * 2 * 0.8f / 2
                val halfWidth =
                    max(textPaint.measureText(text!!) * 1.3f, radius * 2 * 1.5f) * 0.5f
                canvas.drawRoundRect(
                    width.toFloat() - halfWidth, radius - radius,
                    width.toFloat() + halfWidth, radius + radius,
                    radius, radius, textBgPaint
                )
                cx = width.toFloat()
            } else {
                textPaint.textSize = radius * 2 * 0.6f
                canvas.drawCircle(cx, radius, radius, textBgPaint)
            }
            val fontMetrics = textPaint.fontMetrics
            // Shifting by half the font's top and bottom centres the text vertically on the badge.
            val baseline = radius - fontMetrics.top / 2 - fontMetrics.bottom / 2
            canvas.drawText(text!!, cx, baseline, textPaint)
        }
    }
}
