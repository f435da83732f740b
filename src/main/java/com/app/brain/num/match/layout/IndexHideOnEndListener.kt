/*
 * Sets the index layout to GONE when its animator ends, so it stops taking space and touches.
 * Start, cancel and repeat are ignored.
 */
package com.app.brain.num.match.layout

import android.animation.Animator
import android.view.View
import animation.AnimatorEvents

class IndexHideOnEndListener(val layout: IndexLayout) : AnimatorEvents {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        layout.visibility = View.GONE
    }
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
