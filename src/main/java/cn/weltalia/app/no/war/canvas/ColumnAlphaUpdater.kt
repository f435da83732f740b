/*
 * Fades one column of blocks by writing each float animator frame into both alpha and alphaBg of
 * that column's entries, then schedules one redraw.
 */
package cn.weltalia.app.no.war.canvas

import android.animation.ValueAnimator
import androidx.core.view.ViewCompat
import cn.weltalia.app.no.war.info.GameBlockInfo

class ColumnAlphaUpdater(
    val view: GameViewNew,
    val column: Int,
    val infoList: ArrayList<GameBlockInfo>
) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        synchronized(view.blocks) {
            for (y in 0 until view.sudokuInfo.sizeCol) {
                // Entries are laid out column by column: column 2 with sizeCol 9 covers indices 18
                // to 26, and any index past the list end is skipped.
                val index = column * view.sudokuInfo.sizeCol + y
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
