/*
 * Stand-in for com.tjbaobao.framework.listener.TJAnimatorListener (tjbaobao framework, served by no registry): an
 * Animator listener with empty callbacks, for subclasses to override the ones they need.
 */
package com.tjbaobao.framework.listener

import android.animation.Animator

open class TJAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
