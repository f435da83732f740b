/*
 * When the flash's fade-in ends, waits 580 ms for an error flash (380 ms otherwise), then fades
 * the flash out over 280 ms and removes it from the view.
 */
package cn.weltalia.app.no.war.canvas

import android.animation.Animator
import androidx.constraintlayout.motion.widget.DispatchRunnable
import com.tjbaobao.framework.listener.TJAnimatorListener

class DelayedPostEndListener(val view: GameViewNew, val info: GameViewNew.BlockFlash) :
    TJAnimatorListener() {
    override fun onAnimationEnd(animation: Animator) {
        view.handler?.postDelayed(DispatchRunnable(view, info, 4), if(info.isError) 580L else 380L)
    }
}
