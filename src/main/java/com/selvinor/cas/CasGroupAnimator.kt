/*
 * Drives a staggered scale-in of item groups from one linear 0-to-1 animation. Each frame, every
 * group gets its own window of the overall fraction, its items' scale is set from the progress
 * inside that window, and items of groups whose window has passed are snapped to 1. The Listener
 * hears of each changed item, then of the whole frame, and of start and end.
 */
package com.selvinor.cas

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import app.model2.Bounds
import app.model2.ItemList

/**
 * @Name CasGroupAnimator
 */
class CasGroupAnimator(private val groupList: List<ItemList>, private val delay: Float) : ValueAnimator() {

    interface Listener {
        fun onUpdateAnim(anim: ValueAnimator)
        fun onUpdateItem(item: Bounds)
        fun onAnimShow() {}
        fun onAnimEnd() {}
    }

    var listener: Listener? = null

    init {
        setFloatValues(0f, 1f)
        interpolator = LinearInterpolator()
        addUpdateListener {
            val progress = it.animatedFraction
            val size = groupList.size
            var groupIndex = 0

            groupList.forEach { group ->
                // each group starts "delay" of an interval after the previous one
                val interval = 1 / (delay * (size - 1) + 1f)
                val thresholdStart = delay * (groupIndex * interval)
                val thresholdEnd = thresholdStart + interval

                if (progress > thresholdStart && progress <= thresholdEnd) {
                    val groupProgress = (progress - thresholdStart) / interval
                    group.items.forEach { bounds ->
                        bounds.scale = groupProgress
                        listener?.onUpdateItem(bounds)
                    }
                } else if (progress > thresholdEnd) {
                    group.items.forEach { bounds ->
                        if (bounds.scale < 1f) {
                            bounds.scale = 1f
                            listener?.onUpdateItem(bounds)
                        }
                    }
                }

                groupIndex++
            }

            listener?.onUpdateAnim(it)
        }

        addListener(object : AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                listener?.onAnimEnd()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {
                listener?.onAnimShow()
            }
        })
    }

}
