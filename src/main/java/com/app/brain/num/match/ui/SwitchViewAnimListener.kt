/*
 * When the animation ends, asks the SwitchView to redraw on the next animation frame so its final
 * state is shown; start, cancel and repeat do nothing.
 */
package com.app.brain.num.match.ui

import android.animation.Animator
import androidx.core.view.ViewCompat
import animation.AnimatorEvents

class SwitchViewAnimListener(private val view: SwitchView): AnimatorEvents {
    override fun onAnimationStart(animation: Animator) {
       
    }

    override fun onAnimationEnd(animation: Animator) {
        ViewCompat.postInvalidateOnAnimation(view)
    }

    override fun onAnimationCancel(animation: Animator) {
       
    }

    override fun onAnimationRepeat(animation: Animator) {
       
    }
}
