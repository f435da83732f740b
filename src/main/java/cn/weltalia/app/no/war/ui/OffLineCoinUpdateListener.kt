/*
 * Animator callback for OffLineCoinView that writes each frame's float into either the pulse
 * progress or the fill progress, depending on type, then requests a redraw on the next animation
 * frame.
 */
package cn.weltalia.app.no.war.ui

import android.animation.ValueAnimator
import androidx.core.view.ViewCompat

class OffLineCoinUpdateListener(val view: OffLineCoinView, private val type:Int) : ValueAnimator.AnimatorUpdateListener{
    companion object{
        /** 更新金币脉冲动画 */
        const val PULSE_PROGRESS = 0
        /** 更新飞入金币动画 */
        const val FLY_PROGRESS = 1
    }
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when(type){
            PULSE_PROGRESS->{
                // pulsing is set true on every frame and cleared only by
                // OffLineCoinAnimatorListener when the animation ends, so both listeners go on the
                // same animator.
                view.pulsing = true
                view.pulseProgress = animation.animatedValue as Float
                ViewCompat.postInvalidateOnAnimation(view)
            }
            else->{
                // Any type other than PULSE_PROGRESS updates fillProgress.
                view.fillProgress = animation.animatedValue as Float
                ViewCompat.postInvalidateOnAnimation(view)
            }
        }

    }
}
