/*
 * Drives a group move animation. Each item update moves, fades and scales the matching block, and
 * each frame schedules a redraw. Hints are shown once the whole group ends.
 */
package cn.weltalia.app.no.war.canvas

import android.animation.ValueAnimator
import androidx.core.view.ViewCompat
import app.model2.Bounds
import com.selvinor.cas.CasGroupAnimator

class ItemMoveListener(val view: GameViewNew) : CasGroupAnimator.Listener {
    override fun onAnimEnd() {
        view.showHints = true
    }

    override fun onAnimShow() {
        super.onAnimShow()
    }

    override fun onUpdateAnim(valueAnimator: ValueAnimator) {
        ViewCompat.postInvalidateOnAnimation(view)
    }

    override fun onUpdateItem(info: Bounds) {
        if(info.index < 0 || info.index >= view.blocks.size) return

        val block = view.blocks[info.index]
        // As progress in scale runs from 0 to 1, the block moves from (left, top) to (right,
        // bottom), while both alphas follow scale.
        block.x = info.left + (info.right - info.left) * info.scale
        block.y = info.top + (info.bottom - info.top) * info.scale
        block.alpha = info.scale
        block.alphaBg = 1 * info.scale
        if (info.scale < 0.5f) {
            block.scale = 1.0f - (info.scale / 0.5f) * 1.0f
        } else {
            block.scale = ((info.scale - 0.5f) / 0.5f) * 1.0f
        }
        // Grows past full size and then settles: progress 0.415 gives 0.6, progress 0.83 peaks at
        // 1.2, and progress 1 eases back to 1.0.
        if (info.scale < 0.83f) {
            block.scale = (info.scale / 0.83f) * 1.2f
        } else {
            block.scale = ((0.17f - (info.scale - 0.83f)) / 0.17f) * 0.2f + 1.0f
        }

    }
}
