/*
 * Moves blocks to interpolated positions during a group animation. When the group ends, it starts
 * the entrance animation unless checkClear returns true.
 */
package cn.weltalia.app.no.war.canvas

import android.animation.ValueAnimator
import androidx.core.view.ViewCompat
import app.model2.Bounds
import com.selvinor.cas.CasGroupAnimator

class ItemPositionListener(val view: GameViewNew) : CasGroupAnimator.Listener {
    override fun onAnimEnd() {
        super.onAnimEnd()
        if (!view.checkClear()) {
            GameViewNew.playEntranceAnimation(view)
        }
    }

    override fun onUpdateItem(info: Bounds) {
        if(info.index < 0 || info.index >= view.blocks.size) return

        val block = view.blocks[info.index]
        // Progress in scale blends x from left toward right and y from top toward bottom, so at
        // progress 0.5 each coordinate sits halfway.
        block.x = info.left + (info.right - info.left) * info.scale
        block.y = info.top + (info.bottom - info.top) * info.scale
    }
    override fun onAnimShow() {
        super.onAnimShow()
    }

    override fun onUpdateAnim(valueAnimator: ValueAnimator) {
        ViewCompat.postInvalidateOnAnimation(view)
    }
}
