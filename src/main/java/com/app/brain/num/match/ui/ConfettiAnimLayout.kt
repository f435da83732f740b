/*
 * Animates bitmap confetti particles held by an Emitter, drawing each one and advancing it by one
 * step per frame inside onDraw. Each frame moves particles by their velocity, applies vertical
 * acceleration and pulses their scale. Particles fade near the end of their two-second life and
 * are then removed. The redraw loop continues through postInvalidateOnAnimation only while
 * particles remain. startEmitting, window focus changes and visibility changes each trigger a
 * fresh draw.
 */
package com.app.brain.num.match.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.core.view.ViewCompat

import com.dravorio.island.together.mi.R

class ConfettiAnimLayout(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

    companion object {
        const val GENERATOR_DEFAULT = 0
    }

    /**
     * One confetti piece. Position, velocity and scale changes are applied per frame, not per
     * second, so speed follows the frame rate.
     */
    private inner class Particle {
        var x = 0f       // current x
        var y = 0f       // current y

        var velocityX = 0f
        var velocityY = 0f
        var accelerationY = 0f

        var alpha = 1
        var scaleX = 0f
        var scaleY = 1f

        var scaleAccelX = 0f
        var scaleAccelY = 0f

        var bitmapIndex = 0

        /**
         * Age counts from when the particle object is created, not from its first draw.
         */
        val startTime = System.currentTimeMillis()
        val duration = 2000L
    }

    /**
     * Holds the particle list that onDraw iterates and the origin it sets from generatorType,
     * along with velocity, scale and spread settings.
     */
    private inner class Emitter {
        val origin = PointF()
        val particles = ArrayList<Particle>()

        val minVelocityX = -3f
        val maxVelocityX = 3f

        val minVelocityY = -4f
        val maxVelocityY = -8f

        val scaleVelocityX = -.01f
        val scaleVelocityY = -.01f

        val scaleAccelX = .01f
        val scaleAccelY = .01f

        val initialScaleX = 1f
        val initialScaleY = 1f

        val spreadX = 3f
        val spreadY = 3f
    }

    private var generatorType: Int = GENERATOR_DEFAULT

    private val emitter = Emitter()

    private val colors = arrayListOf(
        Color.parseColor("#f2d74a"), Color.parseColor("#f1757d"), Color.parseColor("#5989db")
    )

    private val confettiBitmaps = arrayListOf<Bitmap>(
        BitmapFactory.decodeResource(context.resources, R.drawable.nm_ic_confetti_1),
        BitmapFactory.decodeResource(context.resources, R.drawable.nm_ic_confetti_2),
        BitmapFactory.decodeResource(context.resources, R.drawable.nm_ic_confetti_3),
        BitmapFactory.decodeResource(context.resources, R.drawable.nm_ic_confetti_4)
    )

    /**
     * Bound to the main looper, so startEmitting can be called from any thread and still
     * invalidate on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val paint = Paint()

    private val destRect = RectF()
    private val srcRect = Rect()

    init {
        // FrameLayout skips onDraw by default; this enables it so particles are painted.
        setWillNotDraw(false)
        paint.isAntiAlias = true
    }

    /** Throws a burst of confetti from the emitter's origin. */
    fun startEmitting() {
        handler.post {
            val originY = if (generatorType == 1) height * .3f else height / 2f
            repeat(40) {
                emitter.particles.add(Particle().apply {
                    x = width / 2f + (Math.random().toFloat() - .5f) * 2 * emitter.spreadX
                    y = originY + (Math.random().toFloat() - .5f) * 2 * emitter.spreadY
                    velocityX = emitter.minVelocityX + Math.random().toFloat() * (emitter.maxVelocityX - emitter.minVelocityX)
                    velocityY = emitter.minVelocityY + Math.random().toFloat() * (emitter.maxVelocityY - emitter.minVelocityY)
                    accelerationY = .2f
                    alpha = 255
                    scaleX = emitter.initialScaleX
                    scaleY = emitter.initialScaleY
                    scaleAccelX = emitter.scaleAccelX
                    scaleAccelY = emitter.scaleAccelY
                    bitmapIndex = (Math.random() * confettiBitmaps.size).toInt()
                })
            }
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {

        // The default type centres the origin, type 1 places it at 30% of the height, and other
        // values keep the previous origin.
        when (generatorType) {
            GENERATOR_DEFAULT -> {
                emitter.origin.set(width / 2f, height / 2f)
            }
            1 -> {
                emitter.origin.set(width / 2f, height * .3f)
            }
        }

        val particles = emitter.particles

        val currentTimeMillis = System.currentTimeMillis()

        // Walks backwards so removeAt(index) does not shift particles that have not been visited
        // yet.
        for (index in particles.size - 1 downTo 0) {

            val particle = particles[index]

            paint.alpha = particle.alpha

            val bitmap = confettiBitmaps[particle.bitmapIndex]

            // These local values shadow the view's width and height for the rest of the loop body.
            val width = bitmap.width
            val height = bitmap.height

            srcRect.set(0, 0, width, height)

            // The destination rectangle is the bitmap size times the particle's scale, centred on
            // x and y.
            val widthHalf = (srcRect.width() * particle.scaleX) / 2f
            val heightHalf = (srcRect.height() * particle.scaleY) / 2f

            val left = particle.x - widthHalf
            val right = particle.x + widthHalf
            val top = particle.y - heightHalf
            val bottom = particle.y + heightHalf

            destRect.set(left, top, right, bottom)

            canvas.drawBitmap(bitmap, srcRect, destRect, paint)

            particle.x = particle.x + particle.velocityX
            particle.y = particle.y + particle.velocityY
            particle.velocityY = particle.velocityY + particle.accelerationY

            // frame alpha
            val progress = (currentTimeMillis - particle.startTime) / particle.duration.toFloat()
            // Past 80% of its life, alpha falls linearly to 0. For example, at 0.9 it is (1 - 0.5)
            // * 255 = 127.
            if (progress > .8f) {
                particle.alpha = ((1f - ((progress - .8f) / .2f)) * 255).toInt()
            }
            particle.scaleX = particle.scaleX + particle.scaleAccelX
            particle.scaleY = particle.scaleY + particle.scaleAccelY

            // Reversing the step at either bound makes the scale oscillate between about 1 and 3.
            if (particle.scaleX <= 1f || particle.scaleX >= 3f) {
                particle.scaleAccelX = -particle.scaleAccelX
            }


            if (particle.scaleY <= 1f || particle.scaleY >= 3f) {
                particle.scaleAccelY = -particle.scaleAccelY
            }
            // Removed once older than duration (2000 ms), after its final frame has been drawn.
            if (progress > 1f) {
                particles.removeAt(index)
            }
        }

        // Stops scheduling frames when the list is empty, so an idle layout does no per-frame
        // work.
        if (particles.isNotEmpty()) {
            postInvalidateOnAnimation()
        }
        super.onDraw(canvas)
    }

    /**
     * Focus and visibility changes restart the frame loop in case it had stopped.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        ViewCompat.postInvalidateOnAnimation(this)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        ViewCompat.postInvalidateOnAnimation(this)
    }

    fun setGenerator(generatorType: Int) {
        this.generatorType = generatorType
    }
}
