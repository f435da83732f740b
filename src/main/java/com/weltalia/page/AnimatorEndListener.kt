/*
 * Runs a single action when an animator ends, ignoring start, repeat and cancel.
 */
package com.weltalia.page

import android.animation.Animator

/**
 * 动画结束时执行 endAction
 */
class AnimatorEndListener(val endAction: () -> Unit) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {
    }

    /**
     * Android's Animator also calls this after a cancel, so endAction runs on cancel as well.
     */
    override fun onAnimationEnd(animation: Animator?) {
        endAction.invoke()
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationStart(animation: Animator?) {
    }
}
