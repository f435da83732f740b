/*
 * Draws floating "+score" labels at the positions held in items. An external ValueAnimator drives
 * each entry through updateAnimation, which moves the entry up, sets its alpha and requests a
 * redraw. onDraw only paints the current state of every entry.
 */
package com.calrevex.pop

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import com.app.core.tools.AppTools

class ScoreAnimView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    private val paint = Paint()
    /**
     * Rise distance in pixels, 40dp converted through AppTools and computed on first use.
     */
    private val distance by lazy { AppTools.dpToPx(40f) }
    val items = mutableListOf<ScoreEntry>()
    init {
        paint.color = Color.parseColor("#6A3219")
        paint.isAntiAlias = true
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = Typeface.createFromAsset(context.assets, "font/ALS_Hauss_Bold.otf")
    }

    override fun onDraw(canvas: Canvas) {
        // Text size scales with the view width: a 900 px wide view gets 65 px text.
        val textSize = width / 9f * 0.65f

        paint.textSize = textSize
        val fontMetrics = paint.fontMetrics
        val fontMetricsTop = fontMetrics.top
        val fontMetricsBottom = fontMetrics.bottom
        items.forEach {
            val x = it.posX
            val y = it.posY
            paint.alpha = it.alpha
            // fontMetrics.top is negative and bottom is positive, so subtracting half of each
            // centers the glyphs vertically on posY.
            canvas.drawText("+${it.score}", x, y - fontMetricsTop / 2 - fontMetricsBottom / 2, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    inner class ScoreEntry {
        var posX = 0f
        var posY = 0f
        var score = 0
        var alpha = 0
    }

    companion object {
        @JvmStatic
        fun updateAnimation(view: ScoreAnimView, info: ScoreEntry, y: Float, anim: ValueAnimator) {
            val f = anim.animatedFraction
            info.posY = y - f * view.distance
            info.alpha = anim.animatedValue as Int
            ViewCompat.postInvalidateOnAnimation(view)
        }
    }
}
