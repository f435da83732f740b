/*
 * Shows floating "+points" labels: each AnimInfo holds a position, a point value and an alpha, and
 * onDraw draws every entry in animations with its current alpha. updateAnimation is driven by a
 * ValueAnimator update. It lifts an entry from its start y by up to distance (40 dp) as the
 * animated fraction goes from 0 to 1. It also copies the animator's Int value into alpha and
 * schedules a redraw.
 */
package com.app.brain.num.match.canvas

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import com.app.core.tools.AppTools
import com.dravorio.island.together.mi.R

class ScoreAnimView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    private val paint = Paint()

    private val distance: Float by lazy {
        AppTools.dpToPx(40f)
    }


    class AnimInfo{
        var x = 0f
        var y = 0f
        var points = 0
        var alpha = 0
    }

    init {
        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.nm_ic_energy)
        paint.color = context.resources.getColor(R.color.nm_app_color)
        paint.isAntiAlias = true
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = Typeface.createFromAsset(context.assets, "font/ALS_Hauss_Bold.otf")
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        // Text size follows the view width: a 900 px wide view gives 65 px.
        paint.textSize = (width / 9f) * 0.65f
        val fontMetrics = paint.fontMetrics

        animations.forEach {
            val x = it.x
            val y = it.y
            paint.alpha = it.alpha
            canvas.drawText("+${it.points}", x, y - ( fontMetrics.top / 2f ) - (fontMetrics.bottom / 2f), paint)
        }
    }

    val animations = ArrayList<AnimInfo>()

    companion object {
        // Moves the score text upwards and applies the animated alpha
        fun updateAnimation(view :ScoreAnimView, animInfo: AnimInfo, startY :Float, valueAnimator: ValueAnimator){
            val progress = valueAnimator.animatedFraction
            animInfo.y = startY  - view.distance * progress
            // animatedValue is cast to Int, so the driving animator must produce Int values; a
            // fraction of 0.5 with a distance of 120 px puts y 60 px above startY.
            animInfo.alpha = (valueAnimator.animatedValue as Int)
            ViewCompat.postInvalidateOnAnimation(view)
        }
    }
}
