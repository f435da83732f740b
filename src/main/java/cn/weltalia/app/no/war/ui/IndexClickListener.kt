/*
 * Handles clicks on the index screen, where each button gets its own listener and type selects the
 * action run against the shared IndexLayout. Navigation buttons forward to layout.listener; when
 * it is null the click is ignored. The offline-coin button moves pending offline coins into the
 * main balance and clears the stored offline amount. It then plays a pulse animation and a reward
 * sound and refreshes the coin display.
 */
package cn.weltalia.app.no.war.ui

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.core.view.ViewCompat
import cn.weltalia.app.no.war.utils.AppConfigUtil
import cn.weltalia.app.no.war.utils.CoinManager
import cn.weltalia.app.no.war.utils.LevelManager
import cn.weltalia.app.no.war.utils.OfflineCoinManager
import com.app.core.tools.AppTools
import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.utils.Tools

class IndexClickListener(val layout: IndexLayout, private val type:Int) : View.OnClickListener{
    companion object{
        const val CHALLENGE=0
        const val GAME_LEVEL=1
        const val OFFLINE_COIN=2
        const val IMMERSIVE=3
        const val PUZZLE=4
        const val EXIT=5
    }
    override fun onClick(view: View) {
        when(type){
            CHALLENGE->{
                // CHALLENGE and GAME_LEVEL both pass the clicked view on, so the listener tells
                // them apart by that view. Either one fires only when Tools.cantOnclik() returns
                // false.
                if (!Tools.cantOnclik()) {
                    layout.listener?.onClick(view)
                }
            }
            GAME_LEVEL->{
                if (!Tools.cantOnclik()) {
                    layout.listener?.onClick(view)
                }
            }
            OFFLINE_COIN->{
                val offLineCoinView = layout.findViewById<OffLineCoinView>(R.id.offLineCoinView)
                val offlineCoin = OfflineCoinManager.getOfflineCoin()
                val collected: Boolean
                // Coins move only when some are pending. For example, a balance of 120 with 30
                // offline becomes 150. The cached value and the stored config are then both set to
                // 0, so the same coins cannot be added twice.
                if (offlineCoin > 0) {
                    CoinManager.setCoin(CoinManager.getCoin() + offlineCoin)
                    OfflineCoinManager.cachedCoin = 0
                    AppConfigUtil.OFFLINE_COIN.setValue(0)
                    collected = true
                } else {
                    collected = false
                }
                if (collected) {
                    offLineCoinView.findViewById<TextView>(R.id.tvOffLineCoin).text =
                        OfflineCoinManager.getOfflineCoin().toString()
                    // A 580 ms linear 0-to-1 animator drives the pulse through
                    // OffLineCoinUpdateListener, and OffLineCoinAnimatorListener clears pulsing
                    // when it ends.
                    val animator = ValueAnimator.ofFloat(0f, 1f)
                    animator.duration = 580L
                    animator.interpolator = LinearInterpolator()
                    animator.addListener(OffLineCoinAnimatorListener(offLineCoinView))
                    animator.addUpdateListener(OffLineCoinUpdateListener(offLineCoinView, OffLineCoinUpdateListener.PULSE_PROGRESS))
                    animator.start()
                    offLineCoinView.animator.start()
                    // The panel is no longer full once the view's own animator restarts, and its
                    // tip follows that state.
                    offLineCoinView.finished = false
                    ViewCompat.postInvalidateOnAnimation(offLineCoinView)
                    offLineCoinView.updateTipVisibility()
                }
                if (collected) {
                    layout.soundPool.playSound(R.raw.reward)
                    layout.refreshTopInfo()
                }
            }
            IMMERSIVE->{
                // IMMERSIVE opens item 1 with no Tools.cantOnclik check, unlike the other buttons.
                layout.listener?.onItemSelected(1)
            }
            PUZZLE->{
                // Item 2 opens only from level 11 upward, because the check is strictly greater
                // than 10; at lower levels a toast is shown instead.
                if (!Tools.cantOnclik(1550L)) {
                    if (LevelManager.getGlobalLevelNumber() > 10) {
                        layout.listener?.onItemSelected(2)
                    } else {
                        AppTools.showToast("10关之后开启")
                    }
                }
            }
            else->{
                // EXIT and any unknown type call onExit once cantOnclik(1550L) returns false.
                if (!Tools.cantOnclik(1550L)) {
                    layout.listener?.onExit()
                }
            }
        }

    }
}
