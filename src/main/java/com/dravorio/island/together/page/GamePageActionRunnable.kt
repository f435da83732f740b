/*
 * Carries one of GamePageActivity's deferred actions as a Runnable, chosen by an integer code
 * fixed at construction. Codes 0 to 8 each call the matching GamePageActivity function with the
 * stored activity. Any other code, negative ones included, refreshes the tvTime label from
 * mUserGameConfig.useTime.
 */
package com.dravorio.island.together.page

class GamePageActionRunnable(
    private val action: Int, private val activity: GamePageActivity
) : Runnable {
    override fun run() {
        when (action) {
            0 -> GamePageActivity.onCreateFadeOut(activity)
            1 -> GamePageActivity.onSolverApplied(activity)
            2 -> GamePageActivity.onTipRewardGranted(activity)
            3 -> GamePageActivity.onLevelAdvance(activity)
            4 -> GamePageActivity.onSolverComputed(activity)
            5 -> GamePageActivity.onNextLevelReady(activity)
            6 -> GamePageActivity.onSolverInvalidate(activity)
            7 -> GamePageActivity.onSolverFinished(activity)
            8 -> GamePageActivity.onNextTipSet(activity)
            else -> {
                activity.mViewBinding.tvTime.text =
                    activity.getTimeStr(activity.mUserGameConfig.useTime)
            }
        }
    }
}
