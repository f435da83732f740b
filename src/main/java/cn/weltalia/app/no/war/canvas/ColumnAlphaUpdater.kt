/*
 * Fades one row of blocks by writing each float animator frame into both alpha and alphaBg of
 * that row's entries, then schedules one redraw.
 */
package cn.weltalia.app.no.war.canvas

import android.animation.ValueAnimator
import androidx.core.view.ViewCompat
import cn.weltalia.app.no.war.info.GameBlockInfo

class ColumnAlphaUpdater(
    val view: GameViewNew,
    val row: Int,
    val infoList: ArrayList<GameBlockInfo>
) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        synchronized(view.blocks) {
            for (col in 0 until view.sudokuInfo.sizeCol) {
                // Entries are laid out row by row: row 2 with sizeCol 9 covers indices 18 to 26,
                // and any index past the list end is skipped.
                val index = row * view.sudokuInfo.sizeCol + col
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
