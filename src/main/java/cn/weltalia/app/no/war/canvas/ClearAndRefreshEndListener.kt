/*
 * After an animation ends, holds the blocks lock while it lays out the state rects, calls
 * collapseColumn for the stored column and old column count, and then schedules a redraw.
 */
package cn.weltalia.app.no.war.canvas

import android.animation.Animator
import androidx.core.view.ViewCompat
import com.tjbaobao.framework.listener.TJAnimatorListener

class ClearAndRefreshEndListener(val view: GameViewNew, val column: Int, val oldSizeCol: Int) : TJAnimatorListener() {
    override fun onAnimationEnd(animation: Animator) {
        synchronized(view.blocks) {
            view.layoutStateRects()
            GameViewNew.collapseColumn(view, column, oldSizeCol)
            ViewCompat.postInvalidateOnAnimation(view)
        }
    }
}
