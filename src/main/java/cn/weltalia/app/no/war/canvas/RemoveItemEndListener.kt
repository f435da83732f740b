/*
 * When a flash animation ends, zeroes the flash's alpha, drops it from the view's flash list while
 * holding that list's lock, and schedules a redraw.
 */
package cn.weltalia.app.no.war.canvas

import android.animation.Animator
import androidx.core.view.ViewCompat
import com.tjbaobao.framework.listener.TJAnimatorListener

class RemoveItemEndListener(val view: GameViewNew, val info: GameViewNew.BlockFlash) :
    TJAnimatorListener() {
    override fun onAnimationEnd(animation: Animator) {
        synchronized(view.flashes) {
            info.alpha = 0
            view.flashes.remove(info)
            ViewCompat.postInvalidateOnAnimation(view)
        }
    }
}
