/*
 * Fades one column of blocks by writing each float animator frame into alpha and alphaBg of that
 * column's entries, then schedules one redraw.
 */
package cn.weltalia.app.no.war.canvas

import android.animation.ValueAnimator
import androidx.core.view.ViewCompat
import cn.weltalia.app.no.war.info.GameBlockInfo

class RowAlphaUpdater(
    val view: GameViewNew,
    val step: Int,
    val offset: Int,
    val infoList: ArrayList<GameBlockInfo>
) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        synchronized(view.blocks) {
            for (row in 0 until view.sudokuInfo.sizeRow) {
                // Indices step through the list from offset: step 9 and offset 3 give 3, 12, 21
                // and so on, and any index beyond the list is skipped.
                val index = row * step + offset
                if (index < infoList.size) {
                    val info = infoList[index]
                    info.alpha = animator.animatedValue as Float
                    info.alphaBg = info.alpha
                }
            }
            ViewCompat.postInvalidateOnAnimation(view)
        }
    }
}
