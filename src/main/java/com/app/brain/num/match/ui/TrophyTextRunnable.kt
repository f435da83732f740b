/*
 * Swaps the item shown by a TrophyImageView. It builds a next item with the given kind and label,
 * places it one view width off screen and slides it to the centre while the current item slides
 * out the other way. When the particle list is empty, it also seeds sparkles and configures the
 * view's looping animator. It starts that animator on every run.
 */
package com.app.brain.num.match.ui

import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import androidx.core.view.ViewCompat
import kotlin.math.cos
import kotlin.math.sin

class TrophyTextRunnable(private val view: TrophyImageView, private val kind: Int, private val text: String, private val isLeft: Boolean): Runnable {
    override fun run() {
        // With zero width or height nothing happens, so items only swap once the view has been
        // measured.
        if (view.width != 0 && view.height != 0) {
            view.nextItem =  TrophyImageView.TrophyItem()
            view.nextItem!!.kind = kind
            view.nextItem!!.label = text
            // For width 400 with isLeft, the new item starts at 600 and moves to 200 while the
            // current one moves to -200; otherwise the new item comes from -200 and the current
            // one leaves toward 600.
            if (isLeft) {
                view.nextItem!!.centerX = 1.5f*view.width
                view.animateCurrentItem(-view.width*0.5f)
                view.animateNextItem(view.width*0.5f)
            } else {
                view.nextItem!!.centerX = -view.width*0.5f
                view.animateCurrentItem(1.5f*view.width)
                view.animateNextItem(view.width*0.5f)
            }
            ViewCompat.postInvalidateOnAnimation(view)

            val hasParticles = view.particles.isNotEmpty()
            val animator = view.animator
            if (!hasParticles && view.width != 0) {
                val particlesCount = 8
                for (i in 0 until particlesCount) {
                    val particle: TrophyImageView.Sparkle = TrophyImageView.Sparkle()
                    particle.width = 0.15f*view.width + (Math.random()*view.width*0.3f).toFloat()
                    particle.height = 0.15f*view.height + (Math.random()*view.height*0.3f).toFloat()
                    particle.radius = (view.height*0.10 + Math.random()*view.height*0.15).toFloat()
                    particle.rotation = (Math.random()*15).toFloat()
                    particle.velocity = (Math.random()*360).toFloat()
                    // The lifetime magnitude is 0.03 to 0.33 with a random sign; alpha ranges from
                    // 30 to 179.
                    if (( (Math.random()*2).toInt()) == 0) particle.lifetime = -(0.03f + (Math.random()*0.3f).toFloat()) else particle.lifetime = 0.03f + (Math.random()*0.3f).toFloat()
                    particle.alpha = (30 + (Math.random()*150).toInt())
                    view.particles.add(particle)
                }
                animator.duration = 2800
                animator.repeatMode = ValueAnimator.RESTART
                animator.repeatCount = ValueAnimator.INFINITE
                animator.interpolator = LinearInterpolator()
                // The update listener is added only in this branch, so later runs restart the
                // animator without stacking listeners.
                // Each sparkle circles the centre: velocity is its angle, rotation its step per
                // frame, width and height the radii.
                animator.addUpdateListener {
                    for (p in view.particles) {
                        p.velocity = (p.velocity + p.rotation) % 360
                        val angle = Math.toRadians(p.velocity.toDouble())
                        p.centerX = view.width / 2f + (cos(angle) * p.width).toFloat()
                        p.centerY = view.height / 2f + (sin(angle) * p.height).toFloat()
                    }
                    ViewCompat.postInvalidateOnAnimation(view)
                }
            }

            animator.start()
        }
    }
}
