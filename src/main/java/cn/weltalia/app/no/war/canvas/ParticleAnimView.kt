/*
 * Draws square particles that drift and fade out. On each frame it draws every particle at its
 * stored alpha, then moves it by its per-frame speed and recomputes alpha from the time since it
 * was created. A particle is removed once its alpha reaches zero. New frames are requested only
 * while at least one particle is still visible. All work on the list is done while holding the
 * list's own lock.
 */
package cn.weltalia.app.no.war.canvas

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import kotlin.math.max

class ParticleAnimView(context: Context, attributeSet: AttributeSet?) : View(context, attributeSet, 0) {


    private val paint = Paint().apply { isAntiAlias = true }
    val particleList = ArrayList<Particle>()
    val minCount = 6
    val maxCount = 12
    private val radius = 10
    private val rotation = 15
    val maxSpeed = 5.0F
    /**
     * Alpha falls linearly to zero over 580 ms; at 290 ms, progress is 0.5 and alpha is 127.
     */
    private val lifespan = 580L
    private val dynamicBounds = RectF()

    companion object {
        val GREEN_COLOR = Color.parseColor("#68b51a")
        val YELLOW_COLOR = Color.parseColor("#edbd31")
    }

    override fun onDraw(canvas: Canvas) {
        // Holds the list's lock for the whole pass, because particles are removed while it is
        // iterated.
        synchronized(particleList) {
            val now = System.currentTimeMillis()
            var hasAlive = false
            // Iterate backwards so faded particles can be removed in place
            for (index in particleList.size - 1 downTo 0) {
                val particle = particleList[index]
                paint.alpha = particle.alpha
                // Type 1 is drawn green; every other type is drawn yellow.
                paint.color = if (particle.type == 1) GREEN_COLOR else YELLOW_COLOR
                // Width and height both equal size, so every particle is a square with its
                // top-left corner at x, y.
                dynamicBounds.set(particle.x, particle.y, particle.x + particle.size, particle.size + particle.y)
                // setColor also replaces the paint's alpha with the color's fully opaque alpha, so
                // the particle's alpha has to be applied again after it.
                paint.alpha = particle.alpha
                canvas.drawRect(dynamicBounds, paint)
                // Progress comes from wall-clock time since startTime, but the movement below is a
                // fixed step per frame, so the distance travelled depends on the frame rate.
                val progress = (now - particle.startTime).toFloat() / lifespan
                particle.x += particle.speedX
                particle.y += particle.speedY
                // Past the lifespan, progress goes above 1 and the clamp keeps alpha at 0; at 600
                // ms, (1 - 1.034) * 255 gives -8, which becomes 0.
                particle.alpha = max(0, ((1.0F - progress) * 255).toInt())
                if (particle.alpha > 0) {
                    hasAlive = true
                } else {
                    particleList.removeAt(index)
                }
            }
            // Once every particle has faded, no further frame is requested, and drawing stops
            // until the view is invalidated again.
            if (hasAlive) {
                ViewCompat.postInvalidateOnAnimation(this)
            }
        }
    }

    /**
     * startTime is fixed when a particle is constructed, and alpha starts at 0, so a particle
     * draws fully transparent until its first update.
     */
    class Particle {
        var type: Int = 0
        var x: Float = 0f
        var y: Float = 0f
        var size: Float = 0f
        var alpha: Int = 0
        var speedX: Float = 0f
        var speedY: Float = 0f
        val startTime = System.currentTimeMillis()

    }
}
