/*
 * Feeds each integer animator frame into a BlockFlash's alpha and schedules a redraw of the view
 * on the next animation frame.
 */
package cn.weltalia.app.no.war.canvas

import android.animation.ValueAnimator
import androidx.core.view.ViewCompat

class AnimIntUpdater(val info: GameViewNew.BlockFlash, val view: GameViewNew, val mode: Int) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (mode) {
            0 -> {
                // The cast needs an integer-valued animator, because a float-valued one throws
                // ClassCastException.
                info.alpha = animator.getAnimatedValue() as Int
                ViewCompat.postInvalidateOnAnimation(view)
            }
           else -> {
                info.alpha = animator.getAnimatedValue() as Int
                ViewCompat.postInvalidateOnAnimation(view)
            }
        }
    }
}
