/*
 * A single-target animator update listener; kind picks which view its one reference is cast to.
 * Each branch derives positions, scales or progress from the animator and writes them into that
 * view's state. All branches except kind 3 then schedule a redraw. Kind 3 hands the animator to a
 * callback, which has to request any redraw itself.
 */
package cn.weltalia.app.no.war.canvas

import android.animation.ValueAnimator
import androidx.core.view.ViewCompat
import com.app.brain.num.match.ui.RightBgAnimView
import com.app.brain.num.match.ui.TrophyImageView
import com.dravorio.island.together.ui.EarthRotateView
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

internal class ViewAnimUpdateListener(
    private val trophyImageView: Any,
    private val kind: Int,
) : ValueAnimator.AnimatorUpdateListener {
    @Suppress("UNCHECKED_CAST")
    override fun onAnimationUpdate(caseAnimatorUpdate: ValueAnimator) {
        when(kind){
            0 -> {
                val an = trophyImageView as BeginAnimView.PulseAnimator
                val fillRatio = caseAnimatorUpdate.animatedFraction
                val view = an.view
                val count = view.boxes.size
                val containerWidth = view.width
                val boxSize =
                    view.boxSize
                // Centres the row of boxes; with a width of 1000, a box size of 100 and 5 boxes,
                // the row starts at 250.
                val translateX =
                    (containerWidth - boxSize * count) / 2f
                val translateY =
                    view.height * view.heightRatio
                for ((i4, box1) in view.boxes.withIndex()) {
                    // Each box starts 30% of a box duration after the previous one
                    val duration = 1f / ((count - 1f) * 0.3f + 1f)
                    // Gives each box's local progress, clamped to 0..1: it stays at 0 before the
                    // box starts and at 1 after it ends.
                    val adjusted =
                        min(1f, max(0f, (fillRatio - 0.3f * duration * i4) / duration))
                    // The scale follows a V shape, from 1 at the start down to 0 at the midpoint
                    // and back to 1, so a local progress of 0.25 gives 0.5.
                    val scale =
                        (if (adjusted <= 0.5f) 0.5f - adjusted else adjusted - 0.5f) / 0.5f
                    val size = boxSize.toFloat()
                    // Offsets the shrunk box so it stays centred in its cell; a size of 100 at
                    // scale 0.5 gives an offset of 25, used for both x and y.
                    val dx = (size - size * scale) * 0.5f
                    box1.scale = scale
                    box1.x = i4 * boxSize + translateX + dx
                    box1.y = dx + translateY
                    box1.alpha = scale
                }
                ViewCompat.postInvalidateOnAnimation(view)
            }
            1 -> {
                val breathView = trophyImageView as RightBgAnimView
                breathView.animValue = caseAnimatorUpdate.animatedValue as Float
                ViewCompat.postInvalidateOnAnimation(breathView)
            }
            2 -> {
                val view = trophyImageView as TrophyImageView
                for (particle in view.particles) {
                    // The angle advances by angleSpeed degrees on each frame and wraps at 360.
                    particle.angle = (particle.angle + particle.angleSpeed) % 360
                    // Multiplying by 2π/360 converts degrees to radians, so each particle moves on
                    // an ellipse around the view's centre with radii radiusX and radiusY.
                    particle.x = view.width / 2f +
                        (cos(particle.angle * 6.283185307179586 / 360) * particle.radiusX).toFloat()
                    particle.y = view.height / 2f +
                        (sin(particle.angle * 6.283185307179586 / 360) * particle.radiusY).toFloat()
                }
                ViewCompat.postInvalidateOnAnimation(view)
            }
            3 -> {
                // The callback gets the animator itself and reads whatever it needs from it.
                val function = trophyImageView as (ValueAnimator) -> Unit
                function.invoke(caseAnimatorUpdate)
            }
            else -> {
                val menuView = trophyImageView as EarthRotateView
                val fillRatio = caseAnimatorUpdate.animatedValue as Float
                with(menuView){
                        progress = fillRatio
                }
                ViewCompat.postInvalidateOnAnimation(menuView)
            }
        }

    }
}
