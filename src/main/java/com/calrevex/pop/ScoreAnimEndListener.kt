/*
 * Removes a score entry from ScoreAnimView.items once its animation ends, so finished entries
 * leave the list; the other callbacks do nothing.
 */
package com.calrevex.pop

import android.animation.Animator

class ScoreAnimEndListener(
    private val scoreView: ScoreAnimView,
    private val scoreEntry: ScoreAnimView.ScoreEntry
) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        scoreView.items.remove(scoreEntry)
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
