/*
 * On the first touch of the rating dialog, marks it as rated, swaps the tip for the rate button,
 * hides the hand and stops its animation. Later touches change nothing.
 */
package com.app.common

import android.view.MotionEvent
import android.view.View

class RateDialogTouchListener(
    private val owner: RateDialog
) : android.view.View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (!owner.rated) {
            owner.rated = true
            owner.tvTip.setVisibility(View.INVISIBLE)
            owner.btRate.setVisibility(View.VISIBLE)
            owner.ivHand.setVisibility(View.INVISIBLE)
            owner.handAnimator.cancel()
        }
        // Returning false leaves the event unconsumed, so the touched view's own handling still
        // runs.
        return false
    }
}
