/*
 * An image view that can draw a coloured dot near its top-right corner, sized from its smaller
 * side. Each setter requests a redraw so changes show at once.
 */
package com.app.brain.num.match.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat

import kotlin.math.min

class ImageRedDotView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : AppCompatImageView(context, attrs, 0) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private val dotPaint = Paint()
    private var showDot = false
    private var color = Color.parseColor("#FF0000")
    /**
     * Dot radius as a fraction of the smaller of width and height.
     */
    private var radiusWeight = .05f

    init {
        dotPaint.isAntiAlias = true
        dotPaint.color = color
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // With a 100x80 view and 0.05, the radius is min(4, 5) = 4.
        val radius = min(height * radiusWeight, width * radiusWeight)

        if (showDot) {
            // The centre x is width - radius - paddingRight and y is paddingTop + radius. With
            // width 100, right padding 10 and radius 4, x is 86.
            canvas.drawCircle(width - radius - paddingRight, paddingTop + radius, radius, dotPaint)
        }
    }

    fun setShowDot(showDot: Boolean) {
        this.showDot = showDot
        ViewCompat.postInvalidateOnAnimation(this)
    }

    fun setColor(color: Int) {
        this.color = color
        dotPaint.color = color
        ViewCompat.postInvalidateOnAnimation(this)
    }

    fun setRadiusWeight(radiusWeight: Float) {
        this.radiusWeight = radiusWeight
        ViewCompat.postInvalidateOnAnimation(this)
    }

    fun getColor(): Int {
        return color
    }

    fun getRadiusWeight(): Float {
        return radiusWeight
    }
}
