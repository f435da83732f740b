/*
 * A timer task that, on each tick, takes the oldest pending coin and starts its 0..1 animation on
 * the view's handler thread. That animation pairs a kind 1 CaseAnimUpdateListener with a
 * CoinAddAnimatorListener. When a tick finds the queue empty, the timer stops.
 */
package cn.weltalia.app.no.war.canvas

import android.animation.ValueAnimator
import com.tjbaobao.framework.utils.BaseTimerTask

internal class CoinAddTimerTask(
    private val coinAnimView: CoinAddAnimView,
) : BaseTimerTask() {
    val isActive: Boolean get() = !isCancel

    override fun run() {
        // The pending list is locked while the first entry is taken off, so the read and the
        // removal happen together.
        synchronized(coinAnimView.pendingCoins) {
            if (coinAnimView.pendingCoins.isNotEmpty()) {
                val coinInfo = coinAnimView.pendingCoins.first()
                coinAnimView.pendingCoins.removeAt(0)
                // getHandler is null while the view is detached, and then the coin that was
                // already removed gets no animation.
                coinAnimView.handler?.post {
                    val animator = ValueAnimator.ofFloat(0f, 1f)
                    animator.addUpdateListener(CaseAnimUpdateListener(coinInfo, coinAnimView, 1))
                    animator.addListener(CoinAddAnimatorListener(coinAnimView, coinInfo))
                    animator.start()
                }
                // Only one coin starts per tick, and stopTimer is reached only when a tick finds
                // nothing pending.
                return
            }
            stopTimer()
        }
    }
}
