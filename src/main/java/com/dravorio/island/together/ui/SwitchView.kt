/*
 * Draws a toggle switch as a rounded grey track with a coloured overlay and a white circular
 * thumb, all sized from the view's height. A progress value from 0 to 1 sets both how far right
 * the thumb sits and how opaque the coloured overlay is. A touch down flips checked, which snaps
 * progress to its end value. It then restarts one shared 220 ms decelerating animator, with
 * AnimationUpdateListener for frames and SwitchAnimatorListener for the end.
 */
package com.dravorio.island.together.ui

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
import com.app.core.tools.AppTools
import com.dravorio.island.together.mi.R

class SwitchView : View {
    private val workPaint = Paint()
    private val thumbPaint = Paint()
    private val workPaintOff = Paint()
    private val rect = RectF()
    /**
     * 0 draws the off state and 1 the on state; values in between are partial frames.
     */
    var progress = 0f

    private val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        workPaint.isAntiAlias = true
        workPaint.color = Color.RED
        thumbPaint.isAntiAlias = true
        thumbPaint.color = Color.WHITE
        workPaintOff.isAntiAlias = true
        workPaintOff.color = colorOff

        color = resources.getColor(R.color.app_color_start)
    }

    var checked = false
        set(checked) {
            field = checked
            // Changing checked jumps progress straight to 0 or 1 and requests a redraw.
            progress = if (checked) 1f else 0f
            invalidate()
        }

    @ColorInt
    var color: Int = Color.RED
        set(color) {
            field = color
            workPaint.color = color
            // Setting color also reapplies the current colorOff to the off paint.
            workPaintOff.color = colorOff
            invalidate()
        }

    var colorOff: Int = Color.parseColor("#dfdfdf")
        set(colorOff) {
            field = colorOff
            workPaintOff.color = colorOff
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        // 1.绘制背景
        val paintWidth = height * 0.05f
        workPaint.strokeWidth = paintWidth
        workPaintOff.strokeWidth = paintWidth
        val padding = paintWidth
        rect.set(
            padding, padding,
            (width - padding), (height - padding)
        )
        val buttonRadius = rect.height() / 2
        canvas.drawRoundRect(rect, buttonRadius, buttonRadius, workPaintOff)
        // The coloured track fades in over the grey one; for example, progress 0.5 gives alpha
        // 127.
        workPaint.alpha = (255.toFloat() * progress).toInt()
        canvas.drawRoundRect(rect, buttonRadius, buttonRadius, workPaint)

        // 2.绘制thumb
        val thumbPadding = paintWidth + height * 0.1f
        val thumbRadius = (height - 2 * thumbPadding) / 2f
        val cy = height / 2f
        // With height 100 and width 200: paintWidth is 5, thumbPadding is 15 and thumbRadius is
        // 35, so cx runs from 50 at progress 0 to 150 at progress 1.
        val cx = thumbRadius + thumbPadding + (width - 2 * thumbPadding - 2 * thumbRadius) * progress
        canvas.drawCircle(cx, cy, thumbRadius, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Returning false on a double click skips the toggle and declines the rest of this
            // gesture.
            if (AppTools.isDoubleClick()) {
                return false
            }
            val oldChecked = checked
            checked = !checked

            if (animator.isRunning) animator.cancel()
            // The same animator is reused on every toggle, so old listeners are cleared first or
            // they would pile up and all fire.
            animator.removeAllUpdateListeners()
            animator.removeAllListeners()
            animator.duration = 220
            animator.interpolator = DecelerateInterpolator()
            // oldChecked is passed because checked has already been flipped above.
            animator.addUpdateListener(AnimationUpdateListener(this, 2, oldChecked))
            animator.addListener(SwitchAnimatorListener(this))
            animator.start()
        }
        return super.onTouchEvent(event)
    }

}
