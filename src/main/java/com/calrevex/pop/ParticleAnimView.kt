/*
 * Draws short bursts of small square particles that fly out from a point, arc downward under a
 * constant per-frame pull and fade out over a fixed time. emit adds a random batch to a shared
 * list and requests a frame. onDraw paints every particle, advances its position, recomputes its
 * alpha from elapsed time and drops the ones that reach zero. It keeps requesting frames while any
 * particle remains. Both methods lock the same list, so a burst can be added while frames are
 * being drawn.
 */
package com.calrevex.pop

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import kotlin.math.max

class ParticleAnimView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {
    companion object {
        val colorGreen = Color.parseColor("#68b51a")
        val colorYellow = Color.parseColor("#edbd31")
    }

    private val paint = Paint()

    init {
        paint.isAntiAlias = true
    }

    private val particles: MutableList<Particle> = mutableListOf()

    private val minCount = 5
    private val maxCount = 10
    private val particleSize = 8
    private val duration = 1580L

    private val rect = RectF()
    /**
     * The burst starts at x + size / 2, y + size / 2, the center of a square of side size whose
     * top-left is x, y. Particle sides fall between 10% and 30% of size. The count runs from 5 to
     * 9, because toInt truncates Math.random() * 5, which is always below 5.
     */
    fun emit(x: Float, y: Float, size: Float) {
        synchronized(particles) {
            val minSize = size * 0.1f
            val maxSize = size * 0.3f
            val count = minCount + (Math.random() * (maxCount - minCount)).toInt()
            for (i in 0 until count) {
                val p = Particle()
                p.x = x + size / 2
                p.y = y + size / 2
                p.size = minSize + (Math.random() * (maxSize - minSize)).toFloat()
                p.alpha = 255
                p.type = 1
                // A coin flip picks the horizontal direction, with a speed in [3, 11) pixels per
                // frame. The vertical speed is always upward, in (-21, -5].
                if ((Math.random() * 2).toInt() == 0) {
                    p.dx = -(Math.random() * particleSize + 3).toFloat()
                } else {
                    p.dx = (Math.random() * particleSize + 3).toFloat()
                }
                p.dy = -(Math.random() * particleSize * 2 + 5).toFloat()
                particles.add(p)
            }
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun onDraw(canvas: Canvas) {
        synchronized(particles) {
            val curTime = System.currentTimeMillis()
            // The walk starts at the end of the list, and iter.remove deletes the current particle
            // without breaking the traversal.
            val iter = particles.listIterator(particles.size)
            var hasParticle = false
            while (iter.hasPrevious()) {
                val p = iter.previous()
                paint.alpha = p.alpha
                paint.color = if (p.type == 1) colorGreen else colorYellow
                rect.set(p.x, p.y, p.x + p.size, p.y + p.size)
                paint.alpha = p.alpha
                canvas.drawRect(rect, paint)

                // f is the fraction of duration elapsed since the particle was created: at 790 ms
                // f is 0.5, so alpha becomes 127, and at 1580 ms alpha reaches 0 and the particle
                // is removed.
                val f = (curTime - p.startTime).toFloat() / duration
                p.x += p.dx
                p.y += p.dy
                // dy grows by 0.5 each frame, so a particle launched with dy = -11 rises for 22
                // frames before it starts falling. Motion is counted in frames, while the fade is
                // counted in milliseconds.
                p.dy += 0.5f

                p.alpha = max(0, ((1 - f) * 255).toInt())
                if (p.alpha > 0) {
                    hasParticle = true
                } else {
                    iter.remove()
                }
            }
            if (hasParticle) {
                postInvalidateOnAnimation()
            }
        }
    }

    /**
     * Regaining focus forces a draw, and onDraw then posts further frames if particles are still
     * alive.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            invalidate()
        }
    }

    private inner class Particle {
        var x = 0f
        var y = 0f
        var size = 0f
        var alpha = 0
        var dx = 0f
        var dy = 0f
        var type = 0
        /**
         * Captured when the particle is constructed inside emit, so the fade is measured from the
         * moment of emission.
         */
        val startTime = System.currentTimeMillis()
    }
}
