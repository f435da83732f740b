/*
 * Draws a circle with a wavy fill level that scrolls sideways and rises into place, plus a star
 * filled by the same wave in a darker tone. The paths, the gradient and both animators are created
 * once, on the first onDraw, when the view has a size. After that, the animators only update
 * translateX and translateY and request redraws. The SRC_IN paint composites the wave against the
 * circle, and an offscreen layer limits the second wave to the star.
 */
package com.app.brain.num.match.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator

import androidx.annotation.FloatRange

class CalendarMedalProgressView(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs, 0) {

    private var shader: LinearGradient? = null
    /**
     * Kept so onDetachedFromWindow can cancel the endless horizontal scroll and
     * onVisibilityChanged can pause or resume it.
     */
    private var animator: ValueAnimator? = null

    /**
     * Offsets applied to wavePath on every draw. translateY is set to the view height on the first
     * draw, so the wave starts fully below the view.
     */
    private var translateX = 0f
    private var translateY = 0f

    private var initialized = false

    private val goldPaint = Paint()
    private val bluePaint = Paint()
    private val wavePath = Path()
    private val starPath = Path()
    private val skyPaint = Paint()
    private val srcInMode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    /**
     * Fill level from 0 to 1. It is read only when wavePath is built on the first draw.
     */
    private var progress = 0.5f

    private val layerRect = RectF()

    companion object {
        const val STATE_IDLE = 0
    }

    init {
        goldPaint.isAntiAlias = true
        goldPaint.style = Paint.Style.FILL
        goldPaint.color = Color.parseColor("#FCB801")

        skyPaint.isAntiAlias = true
        skyPaint.style = Paint.Style.FILL
        skyPaint.color = Color.parseColor("#AEE5FF")

        bluePaint.isAntiAlias = true
        bluePaint.style = Paint.Style.FILL
        bluePaint.color = Color.parseColor("#7db7d3")
        // Draws into a software bitmap so the SRC_IN paint composites against the circle already
        // drawn in this view.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Runs once, so later size changes do not rebuild the paths, the shader or the animators.
        if (!initialized) {
            initialized = true
            shader = LinearGradient(
                width / 2f,
                0f,
                width / 2f,
                height.toFloat(),
                intArrayOf(Color.YELLOW, Color.parseColor("#FCB801")),
                null,
                Shader.TileMode.MIRROR
            )

            translateY = height.toFloat()
            val offsetHeight = .05f * height
            val amplituteWidth = .25f * width
            // Wave baseline measured from the top: with progress 0.5 and height 200, y is 100.
            val y = (1f - progress) * height
            wavePath.moveTo(0f, y)
            // Each pass adds a crest and a trough, each 2 * amplituteWidth wide. With width 200
            // each segment is 100, so four segments span 400, which is twice the view, with one
            // full period per view width.
            repeat(2) {
                wavePath.rQuadTo(amplituteWidth, -offsetHeight, 2 * amplituteWidth, 0f)
                wavePath.rQuadTo(amplituteWidth, offsetHeight, 2 * amplituteWidth, 0f)
            }
            // Closes the region under the wave down to the bottom edge, so the fill covers
            // everything below the wave line.
            wavePath.lineTo(width * 2f, height.toFloat())
            wavePath.lineTo(0f, height.toFloat())
            wavePath.lineTo(0f, y)

            val starW = width * .6f
            val starH = height * .6f
            val left = width * .2f
            val top = height * .2f

            // The star fills the central 60% box. Drawing starts at its top centre, starPoints
            // give the remaining vertices as fractions of that box, and the fill closes the
            // outline.
            starPath.moveTo(left + .5f * starW, top)
            starPoints.forEach { point -> starPath.lineTo(left + starW * point.x, top + starH * point.y) }

            // Scrolling exactly one width per cycle matches the wave's period, so each restart
            // looks continuous.
            animator = ValueAnimator.ofFloat(0f, -width.toFloat()).apply {
                addUpdateListener { translateX = it.animatedValue as Float; postInvalidate() }
                duration = 1500
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                start()
            }

            // One-shot rise from the bottom to the resting level. It is not stored, so it is not
            // paused along with the scroll.
            ValueAnimator.ofFloat(height.toFloat(), 0f).apply {
                duration = 1200
                startDelay = 180
                interpolator = DecelerateInterpolator()
                addUpdateListener { translateY = it.animatedValue as Float; postInvalidate() }
                start()
            }
        }


        // Destination pixels for the following SRC_IN draw; the wave shows only where this circle
        // was painted.
        canvas.drawCircle(width / 2f, height / 2f, width / 2f, skyPaint)

        canvas.save()
        goldPaint.color = Color.parseColor("#FCB801")
        canvas.translate(translateX, translateY)
        goldPaint.xfermode = srcInMode
        goldPaint.shader = shader
        canvas.drawPath(wavePath, goldPaint)

        canvas.restore()
        layerRect.set(0f, 0f, width.toFloat(), height.toFloat())
        // Offscreen layer so the second SRC_IN draw is limited to the star's pixels rather than
        // the circle's.
        val saveLayer = canvas.saveLayer(
            layerRect,
            null,
            Canvas.ALL_SAVE_FLAG
        )
        canvas.drawPath(starPath, bluePaint)

        goldPaint.color = Color.parseColor("#eb8d10")
        // This translation is discarded by restoreToCount together with the layer.
        canvas.translate(translateX, translateY)
        goldPaint.xfermode = srcInMode
        goldPaint.shader = null
        canvas.drawPath(wavePath, goldPaint)
        canvas.restoreToCount(saveLayer)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) {
            animator?.resume()
        } else {
            animator?.pause()
        }
    }

    /**
     * Sets the level without redrawing. It changes the wave only if called before the first draw.
     */
    fun setProgress(@FloatRange(from = 0.0, to = 1.0) progress: Float) {
        this.progress = progress
    }

    private val starPoints = arrayOf(
        PointF(.354f, .343f),
        PointF(.0f, .379f),
        PointF(.267f, .633f),
        PointF(.192f, 1f),
        PointF(.500f, .812f),
        PointF(.808f, 1f),
        PointF(.733f, .633f),
        PointF(1f, .379f),
        PointF(.646f, .343f)
    )
}
