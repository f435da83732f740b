/*
 * Shows a ValueAnimator's current integer value as text in the given TextView on every animation
 * frame.
 */
package cn.weltalia.app.no.war.dialog

import android.animation.ValueAnimator
import android.widget.TextView

class TextAnimUpdater(val textView: TextView) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val progress = animator.animatedValue as Int
        textView.text = progress.toString()
    }
}
