/*
 * Dispatches a click by actionId: 1 goes back, 0 handles the hammer, and any other value opens the
 * help dialog. Back and help are skipped when AppTools.isDoubleClick() returns true.
 */
package com.calrevex.pop

import android.view.View
import com.app.ad.AppAd
import com.app.core.tools.AppTools

class ActivityActionListener(
    private val activity: NumPopGameActivity,
    private val actionId: Int
) : View.OnClickListener {
    override fun onClick(itemView: View) {
        when (actionId) {
            1 -> {
                if (!AppTools.isDoubleClick()) {
                    activity.onBackPressed()
                }
            }
            0 -> {
                //锤子：有剩余次数时切换锤子模式，否则看广告
                val count = activity.levelConfig.readInt(2, "hammer_count")
                if (count > 0) {
                    activity.gameView.hammerMode = !activity.gameView.hammerMode
                    // Redraws at once so the new hammerMode shows; the hammer count is not changed
                    // here.
                    activity.gameView.invalidate()
                } else {
                    AppAd.showVideo(activity, null as String?, activity.hammerVideoListener)
                }
            }
            else -> {
                //帮助
                if (!AppTools.isDoubleClick()) {
                    // A new HelpDialog is built on each accepted click.
                    val helpDialog = HelpDialog(activity)
                    helpDialog.show()
                }
            }
        }
    }

}
