/*
 * Runs a single lambda when an animation ends, ignoring start, cancel and repeat events.
 */
package com.app.core.tools

import android.animation.Animator

class AnimatorEndListener(
    val endCallback: () -> Unit
) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
        // 空实现
    }

    /**
     * Android also calls this after a cancel, so cancelled animations still run endCallback.
     */
    override fun onAnimationEnd(animator: Animator) {
        endCallback()
    }

    override fun onAnimationCancel(animator: Animator) {
        // 空实现
    }

    override fun onAnimationRepeat(animator: Animator) {
        // 空实现
    }
}
