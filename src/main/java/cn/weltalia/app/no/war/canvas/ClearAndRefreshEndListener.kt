/*
 * After an animation ends, holds the blocks lock while it lays out the state rects, calls
 * collapseColumn for the stored row and column, and then schedules a redraw.
 */
package cn.weltalia.app.no.war.canvas

import android.animation.Animator
import androidx.core.view.ViewCompat
import com.tjbaobao.framework.listener.TJAnimatorListener

class ClearAndRefreshEndListener(val view: GameViewNew, val row: Int, val col: Int) : TJAnimatorListener() {
    override fun onAnimationEnd(animation: Animator) {
        synchronized(view.blocks) {
            view.layoutStateRects()
            GameViewNew.collapseColumn(view, row, col)
            ViewCompat.postInvalidateOnAnimation(view)
        }
    }
}
