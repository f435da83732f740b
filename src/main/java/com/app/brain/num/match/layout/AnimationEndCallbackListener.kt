/*
 * Adapts a no-argument lambda to AnimatorEvents, running it on end. On Android, a cancelled
 * animator also reports end, so the callback runs then too.
 */
package com.app.brain.num.match.layout

import android.animation.Animator
import animation.AnimatorEvents

class AnimationEndCallbackListener(val callback: () -> Unit) : AnimatorEvents {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        callback.invoke()
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
