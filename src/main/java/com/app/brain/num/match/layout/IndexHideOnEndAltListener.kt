/*
 * Behaves exactly like IndexHideOnEndListener: when the animator ends, the index layout is set to
 * GONE and stops taking space and touches.
 */
package com.app.brain.num.match.layout

import android.animation.Animator
import android.view.View
import animation.AnimatorEvents

class IndexHideOnEndAltListener(val layout: IndexLayout) : AnimatorEvents {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        layout.visibility = View.GONE
    }
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
