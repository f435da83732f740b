/*
 * Draws a ring of copies of one light-ray bitmap fanned around a point and slowly spins the whole
 * ring. The constructor decodes the bitmap and starts a looping ValueAnimator that sweeps 0 to
 * 360; its update listener is handed this view. onDraw reads the public rotation field to turn the
 * canvas before laying out rightNum blades. The animator is started on attach, cancelled on
 * detach, and paused or resumed as visibility changes.
 */
package com.app.brain.num.match.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.view.ViewCompat
import com.dravorio.island.together.mi.R

class RightBgAnimView : View {

    /**
     * Centre and blade size are fractions of the view's width and height, so the ring scales with
     * the layout; e.g. on a 1000x2000 view the centre sits at (500, 800).
     */
    var centerXWeight = 0.5f
    var centerYWeight = 0.4f

    var itemHeightWeight = 0.5f
    var itemWidthWeight = 0.15f

    /**
     * Each blade is turned 360/rightNum degrees from the previous one, which is 15 degrees at 24.
     */
    var rightNum = 24

    private val bitmap: Bitmap
    private val srcRect: Rect
    private val dstRect: RectF

    // 由动画更新监听器写入的旋转角度
    @JvmField
    var rotation = 0f
    private val animator = ValueAnimator.ofFloat(0f, 360f)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, DEFAULT_FLAGS) {
        startAnimation()
        bitmap = BitmapFactory.decodeResource(resources, R.drawable.nm_bg_light_item)
        srcRect = Rect()
        dstRect = RectF()
    }

    fun startAnimation() {
        animator.removeAllUpdateListeners()
        animator.addUpdateListener {
            rotation = it.animatedValue as Float
            ViewCompat.postInvalidateOnAnimation(this)
        }
        animator.interpolator = LinearInterpolator()
        animator.repeatCount = ValueAnimator.INFINITE
        // 360 degrees over 30000 ms with a linear interpolator is a steady 12 degrees per second.
        animator.duration = 30000L
        animator.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height

        srcRect.set(
            0,
            0,
            bitmapWidth,
            bitmapHeight
        )


        val centerX = getWidth() * centerXWeight
        val centerY = getHeight() * centerYWeight

        canvas.rotate(
            rotation,
            centerX,
            centerY
        )

        // Each blade stands above the centre: its bottom edge sits on centerY, it rises
        // itemHeightWeight of the view height, and it is itemWidthWeight of the width wide, halved
        // so it is centred on centerX.
        val bladeHeight = getHeight() * itemHeightWeight
        val halfWidth = getWidth() * itemWidthWeight / 2f

        dstRect.set(
            centerX - halfWidth,
            centerY - bladeHeight,
            centerX + halfWidth,
            centerY
        )

        for (i in 0 until rightNum) {
            val stepAngle = 360f / rightNum
            // Rotations accumulate on the canvas, so the first blade is drawn already one step
            // turned, and after rightNum steps the canvas is back at the animation angle.
            canvas.rotate(stepAngle, centerX, centerY)
            canvas.drawBitmap(
                bitmap,
                srcRect,
                dstRect,
                null
            )
        }

    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            animator.resume()
        } else {
            animator.pause()
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
