/*
 * Acts only when a SwitchView animation ends, scheduling a redraw on the next animation frame so
 * the final state is drawn; start, repeat and cancel do nothing.
 */
package com.dravorio.island.together.ui

import android.animation.Animator
import androidx.core.view.ViewCompat

class SwitchAnimatorListener(val view: SwitchView) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        ViewCompat.postInvalidateOnAnimation(view)
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }

}
