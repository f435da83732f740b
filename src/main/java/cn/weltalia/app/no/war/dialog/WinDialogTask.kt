/*
 * Runs the victory dialog's delayed steps, reading and writing GameWinDialog's coinReward,
 * rewardMultiplier and coinAnimator.
 */
package cn.weltalia.app.no.war.dialog

import android.animation.ValueAnimator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.weltalia.app.no.war.utils.CoinManager
import com.dravorio.island.together.mi.R

/**
 * Delayed tasks of the victory dialog: index 0 slides the talents button in; any other index
 * adds the extra multiplied coins, counts the coin text up to the multiplied reward and hides the
 * reward offer.
 */
internal class WinDialogTask(val dialog: GameWinDialog, val index: Int) : Runnable {
    override fun run() {
        when (index) {
            0 -> {
                dialog.findViewById<ConstraintLayout>(R.id.conTalents)
                    .animate().translationX(0f)
                dialog.showTalentsTip()
            }
            else -> {
                // Only the extra multiples are added: 50 coins at x3 adds 50 × 2 = 100, and a
                // multiplier of 1 adds nothing.
                val addCoin = (dialog.coinReward * (dialog.rewardMultiplier - 1)).toLong()
                CoinManager.setCoin(CoinManager.getCoin() + addCoin)

                val tvCoin = dialog.findViewById<TextView>(R.id.tvCoin)
                // The text is "+coin" from showWin, which parses to the coin number; anything
                // unparsable starts the count at 0.
                val startCoin = try {
                    tvCoin.text.toString().toInt()
                } catch (ex: Exception) {
                    0
                }
                // Cancelling the previous animator keeps two count-ups from writing to the same
                // text; the new one runs 128 ms up to the multiplied reward.
                dialog.coinAnimator?.cancel()
                dialog.coinAnimator = ValueAnimator.ofInt(startCoin, dialog.coinReward * dialog.rewardMultiplier)
                dialog.coinAnimator?.duration = 128
                dialog.coinAnimator?.addUpdateListener(TextAnimUpdater(tvCoin))
                dialog.coinAnimator?.start()

                dialog.hideReward()
            }
        }
    }
}
