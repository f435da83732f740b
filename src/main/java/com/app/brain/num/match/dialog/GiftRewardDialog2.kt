/*
 * Reward dialog opened from the gift on a CompleteDialog2. Whatever the outcome, it removes the
 * gift and stops its pulse, and on a reward it fades in the reward text.
 */
package com.app.brain.num.match.dialog

import android.content.Context
import android.view.View

/**
 * 结算弹窗礼物入口对应的奖励弹窗
 */
class GiftRewardDialog2 constructor(
    context: Context,
    val completeDialog: CompleteDialog2
) : TipGiftDialog(context) {

    override fun onResult(rewarded: Boolean) {
        completeDialog.binding.ivGift.visibility = View.GONE
        completeDialog.scaleAnimator.cancel()

        if (rewarded) {
            // Alpha is set to zero before the view becomes visible, so the text fades in from
            // transparent instead of flashing at full opacity.
            completeDialog.binding.tvGiftReward.alpha = 0F
            completeDialog.binding.tvGiftReward.visibility = View.VISIBLE
            completeDialog.binding.tvGiftReward.animate().alpha(1F)
        }
    }
}
