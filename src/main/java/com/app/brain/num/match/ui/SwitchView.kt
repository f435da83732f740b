/*
 * A toggle switch drawn as a rounded track with a sliding white circle. The progress value, from 0
 * to 1, drives both the fade of the coloured track over the gray background and the thumb's
 * horizontal position. Setting checked jumps progress straight to an end. A tap flips checked and
 * then starts a 220 ms animation whose update listener is given the previous state. Taps are
 * throttled through a last-click time kept in ClickThrottle.
 */
package com.app.brain.num.match.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.annotation.ColorInt
import com.app.brain.num.match.dialog.AnimationUpdateListener
import com.app.brain.num.match.utils.ClickThrottle
import com.dravorio.island.together.mi.R

class SwitchView : View {

    private val trackPaint = Paint()
    private val thumbPaint = Paint()
    private val backgroundPaint = Paint()

    private var rect: RectF
    /**
     * At 0 the thumb is at the left and the coloured track is invisible; at 1 the thumb is at the
     * right and the track is fully opaque.
     */
    var progress = 0f

    @ColorInt
    var color: Int = Color.RED
        set(value) {
            field = value
            trackPaint.color = value
            backgroundPaint.color = colorOff
            invalidate()
        }

    var colorOff: Int = Color.parseColor("#dfdfdf")
        set(value) {
            field = value
            backgroundPaint.color = value
            invalidate()
        }

    var checked: Boolean = false
        set(value) {
            field = value
            // Setting checked redraws the end state at once; onTouchEvent sets it before starting
            // its animation.
            progress = if (value) 1f else 0f
            invalidate()
        }

    private val animator: ValueAnimator

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet, DEFAULT_FLAGS) {
        trackPaint.apply {
            isAntiAlias = true
            color = Color.RED
        }
        thumbPaint.apply {
            isAntiAlias = true
            color = Color.WHITE
        }
        backgroundPaint.apply {
            isAntiAlias = true
            color = colorOff
        }
        rect = RectF()
        animator = ValueAnimator.ofFloat(0f, 1f)
        // Assigned through the setter so the track paint takes the app colour and the view is
        // invalidated.
        color = resources.getColor(R.color.nm_app_color)
    }

    override fun onDraw(canvas: Canvas) {
        // The stroke is 5% of the height, and the rect is inset by it on every side; a corner
        // radius of half the rect height makes both ends fully round.
        val strokeWidth = height * 0.05f
        trackPaint.strokeWidth = strokeWidth
        backgroundPaint.strokeWidth = strokeWidth

        rect.set(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth)

        // 绘制背景条
        canvas.drawRoundRect(
            rect,
            rect.height() / 2f,
            rect.height() / 2f,
            backgroundPaint
        )

        // 绘制进度条
        trackPaint.alpha = (progress * 255).toInt()
        // The coloured track is painted over the gray one with alpha progress*255, e.g. 0.5 gives
        // 127, so it cross-fades as the thumb moves.
        canvas.drawRoundRect(
            rect,
            rect.height() / 2f,
            rect.height() / 2f,
            trackPaint
        )

        // 绘制滑块
        val thumbRadius = (height - 2 * (strokeWidth + height * 0.1f)) / 2f // 滑块半径
        // The thumb is inset by the stroke plus 10% of the height. With height 100 and width 200,
        // the stroke is 5, the inset is 15 and the radius is 35, so x runs from 50 at progress 0
        // to 150 at progress 1.
        val thumbX =
            strokeWidth + height * 0.1f + thumbRadius + progress * (width - 2 * (strokeWidth + height * 0.1f) - 2 * thumbRadius)
        canvas.drawCircle(
            thumbX,
            height / 2f,
            thumbRadius,
            thumbPaint
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // 忽略 550ms 内的重复点击
            val currentTimeMillis = System.currentTimeMillis()
            val interval = currentTimeMillis - ClickThrottle.lastClickTime
            // A press within 550 ms of the last recorded one is ignored and returns false. An
            // interval of zero or less is let through.
            if (0L < interval && interval < 550L) {
                return false
            }
            ClickThrottle.lastClickTime = currentTimeMillis

            val originalState = checked
            checked = !checked

            // The single animator is reused, so any running animation is cancelled and all its
            // listeners cleared; otherwise listeners from earlier taps would pile up.
            if (animator.isRunning) animator.cancel()
            animator.removeAllUpdateListeners()
            animator.removeAllListeners()

            animator.duration = 220
            animator.interpolator = DecelerateInterpolator()
            animator.addUpdateListener(AnimationUpdateListener(this, 1, originalState))
            animator.addListener(SwitchViewAnimListener(this))
            animator.start()
        }
        // Only ACTION_DOWN is handled here; every event, including that down, still goes to View's
        // default handling, whose result is returned.
        return super.onTouchEvent(event)
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
