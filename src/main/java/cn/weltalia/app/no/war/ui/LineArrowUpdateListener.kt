/*
 * Animator callback that copies each frame's value into an arrow shape's alpha and schedules a
 * redraw of its LineArrowView.
 */
package cn.weltalia.app.no.war.ui

import android.animation.ValueAnimator
import androidx.core.view.ViewCompat

class LineArrowUpdateListener(val info: LineArrowView.ArrowShape, val view: LineArrowView) : ValueAnimator.AnimatorUpdateListener{
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // animatedValue is cast to Float, so the animator must be built with ofFloat. An int
        // animator would throw here.
        info.alpha = animation.animatedValue as Float
        ViewCompat.postInvalidateOnAnimation(view)
    }
}
