/*
 * Adds the coin to the view's active list when its animation starts, so a coin is tracked only
 * once it is actually running.
 */
package cn.weltalia.app.no.war.canvas

import android.animation.Animator
import com.tjbaobao.framework.listener.TJAnimatorListener

internal class CoinAddAnimatorListener(
    private val view: CoinAddAnimView,
    private val coinInfo: CoinAddAnimView.CoinInfo,
) : TJAnimatorListener() {
    override fun onAnimationStart(animation: Animator) {
        view.activeCoins.add(coinInfo)
    }

}
