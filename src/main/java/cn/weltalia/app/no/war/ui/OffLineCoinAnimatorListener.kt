/*
 * Ends the offline-coin pulse: when the animator finishes, the view's pulsing flag is turned off.
 * This pairs with OffLineCoinUpdateListener, which sets the flag during the frames.
 */
package cn.weltalia.app.no.war.ui

import android.animation.Animator
import com.tjbaobao.framework.listener.TJAnimatorListener

class OffLineCoinAnimatorListener(val view: OffLineCoinView) : TJAnimatorListener(){
    override fun onAnimationEnd(animation: Animator) {
        view.pulsing = false
    }
}
