/*
 * Repositions blocks frame by frame during a group animation. When the group finishes, it plays
 * the entrance animation unless checkClear reports true.
 */
package cn.weltalia.app.no.war.canvas

import android.animation.ValueAnimator
import androidx.core.view.ViewCompat
import app.model2.Bounds
import com.selvinor.cas.CasGroupAnimator

class ItemPositionEndListener(val view: GameViewNew) : CasGroupAnimator.Listener {
    override fun onAnimEnd() {
        super.onAnimEnd()
        if (!view.checkClear()) {
            GameViewNew.playEntranceAnimation(view)
        }
    }

    override fun onUpdateItem(info: Bounds) {
        if(info.index < 0 || info.index >= view.blocks.size) return

        val block = view.blocks[info.index]
        // At progress 0 the block sits at (left, top), and at progress 1 it sits at (right,
        // bottom). Indices outside blocks are ignored above.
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
