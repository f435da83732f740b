/*
 * Clears the ranking dialog's animating flag once an animation ends; the other callbacks do
 * nothing.
 */
package com.app.common

import android.animation.Animator

internal class RankingAnimatorListener(
  private val dialog: AppRankingDialog,
) : Animator.AnimatorListener {

  override fun onAnimationRepeat(animation: Animator?) {}

  override fun onAnimationEnd(animation: Animator?) {
    // Animator also calls this after cancel, so the flag resets either way.
    dialog.animating = false
  }

  override fun onAnimationCancel(animation: Animator?) {}

  override fun onAnimationStart(animation: Animator?) {}
}
