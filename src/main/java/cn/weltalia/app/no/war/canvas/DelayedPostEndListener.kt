/*
 * When the animation ends, posts a_2(view, info, 4) to the view's handler after 580 ms for an
 * error flash, or after 380 ms otherwise.
 */
package cn.weltalia.app.no.war.canvas

import android.animation.Animator
import androidx.constraintlayout.motion.widget.a_2
import com.tjbaobao.framework.listener.TJAnimatorListener

class DelayedPostEndListener(val view: GameViewNew, val info: GameViewNew.BlockFlash) :
    TJAnimatorListener() {
    override fun onAnimationEnd(animation: Animator) {
        view.handler.postDelayed(a_2(view, info, 4), if(info.isError) 580L else 380L)
    }
}
