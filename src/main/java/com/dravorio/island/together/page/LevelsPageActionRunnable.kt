/*
 * Refreshes one level entry when run. Action 0 delegates to notifyLevelChanged with the position,
 * and any other value calls notifyItemChanged on the adapter directly.
 */
package com.dravorio.island.together.page

class LevelsPageActionRunnable(
    private val activity: LevelsPageActivity,
    private val position: Int,
    private val action: Int
) : Runnable {
    override fun run() {
        when (action) {
            0 -> LevelsPageActivity.notifyLevelChanged(activity,position)
            else -> activity.mInfoAdapter.notifyItemChanged(position)
        }
    }
}
