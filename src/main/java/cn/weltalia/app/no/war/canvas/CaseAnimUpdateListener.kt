/*
 * A single animator update listener. It switches on kind to cast its two untyped references into a
 * specific state object and the view that owns it. A kind that does not match the objects passed
 * in fails with ClassCastException on the first update. Each branch writes the animator's value or
 * fraction into the state, then schedules a redraw of the view on the next animation frame.
 */
package cn.weltalia.app.no.war.canvas

import android.animation.ValueAnimator
import androidx.core.view.ViewCompat
import cn.weltalia.app.no.war.info.GameBlockInfo
import com.app.brain.num.match.info.GameInfo

internal class CaseAnimUpdateListener(
    private val trophyImageView: Any,
    private val animator: Any,
    private val kind: Int,
) : ValueAnimator.AnimatorUpdateListener {
    @Suppress("UNCHECKED_CAST")
    override fun onAnimationUpdate(caseAnimatorUpdate: ValueAnimator) {
        when(kind){
            0 -> {
                val animInfo = trophyImageView as BeginAnimView.BoxState
                val view = animator as BeginAnimView
                // Casting animatedValue to Float requires an ofFloat animator; this branch takes
                // the animator's own value range, while kind 1 uses animatedFraction, which is the
                // interpolated 0..1 progress.
                val fillRatio = caseAnimatorUpdate.animatedValue as Float
                animInfo.fillRatio = fillRatio
                ViewCompat.postInvalidateOnAnimation(view)
            }
            1 -> {
                val animInfo = trophyImageView as CoinAddAnimView.CoinInfo
                val anim = animator as CoinAddAnimView
                animInfo.progress = caseAnimatorUpdate.animatedFraction
                ViewCompat.postInvalidateOnAnimation(anim)
            }
            2 -> {
                val info = trophyImageView as GameView.BlankState
                val maskView = animator as GameView
                // The animated value must be an Int here, or the cast throws.
                caseAnimatorUpdate.animatedValue as Int
                ViewCompat.postInvalidateOnAnimation(maskView)
            }
            3 -> {
                // Any (Float) -> Unit fits here, such as TintAnimEndFloatCallback, and it gets the
                // raw animated value on every frame.
                val update = trophyImageView as (Float) -> Unit
                val rxAct = animator as GameView
                val animatorProgress = caseAnimatorUpdate.animatedValue as Float
                update.invoke(animatorProgress)
                ViewCompat.postInvalidateOnAnimation(rxAct)
            }
            4 -> {
                val info = trophyImageView as GameBlockInfo
                val boxView = animator as GameViewNew
                val fillRatio = caseAnimatorUpdate.animatedFraction
                // The block's alpha follows the animation fraction, so it goes from transparent to
                // opaque.
                info.alpha = fillRatio
                ViewCompat.postInvalidateOnAnimation(boxView)
            }
            5 -> {
                val dnaStrand = trophyImageView as GameViewNew
                val nowCanvasConfig = animator as GameViewNew.CanvasConfig
                val config = dnaStrand.canvasConfig
                val fillRatio = caseAnimatorUpdate.animatedFraction
                // Interpolate every value towards the target config
                with(config){
                        boardSize += (nowCanvasConfig.boardSize - boardSize) * fillRatio
                        boardLeft += (nowCanvasConfig.boardLeft - boardLeft) * fillRatio
                        boardTop += (nowCanvasConfig.boardTop - boardTop) * fillRatio
                        leftRectX += (nowCanvasConfig.leftRectX - leftRectX) * fillRatio
                        topRectY += (nowCanvasConfig.topRectY - topRectY) * fillRatio
                        leftRectWidth += (nowCanvasConfig.leftRectWidth - leftRectWidth) * fillRatio
                        leftRectHeight += (nowCanvasConfig.leftRectHeight - leftRectHeight) * fillRatio
                        topRectHeight += (nowCanvasConfig.topRectHeight - topRectHeight) * fillRatio
                        topRectWidth += (nowCanvasConfig.topRectWidth - topRectWidth) * fillRatio
                        rectMargin += (nowCanvasConfig.rectMargin - rectMargin) * fillRatio
                        rectInset += (nowCanvasConfig.rectInset - rectInset) * fillRatio
                        boardWidth += (nowCanvasConfig.boardWidth - boardWidth) * fillRatio
                        boardHeight += (nowCanvasConfig.boardHeight - boardHeight) * fillRatio
                        blockGap += (nowCanvasConfig.blockGap - blockGap) * fillRatio
                        blockSize += (nowCanvasConfig.blockSize - blockSize) * fillRatio
                        gridOriginX += (nowCanvasConfig.gridOriginX - gridOriginX) * fillRatio
                        gridOriginY += (nowCanvasConfig.gridOriginY - gridOriginY) * fillRatio
                }
                // Runs after the interpolation, so it sees the updated config values.
                dnaStrand.layoutStateRects()
                val gameInfo = dnaStrand.sudokuInfo
                val row = gameInfo.sizeRow
                val rowCol = gameInfo.sizeCol
                val x = dnaStrand.canvasConfig.gridOriginX
                val top = dnaStrand.canvasConfig.gridOriginY
                for (i in 0 until row) {
                    for (i2 in 0 until rowCol) {
                        // A block's position is (blockSize + blockGap) times its column or row
                        // index, added to the grid origin. With blockSize 40, blockGap 4, column
                        // 2 and gridOriginX 10, blockX is 98.
                        val blockX = (dnaStrand.canvasConfig.blockSize + dnaStrand.canvasConfig.blockGap) * i2 + x
                        val blockY = (dnaStrand.canvasConfig.blockSize + dnaStrand.canvasConfig.blockGap) * i + top
                        // Blocks are stored row-major, so with 9 columns, row 1 and column 2 map
                        // to index 11. The list needs at least sizeRow * sizeCol entries, or this
                        // throws IndexOutOfBoundsException.
                        val block = dnaStrand.blocks[i * rowCol + i2]
                        block.x = blockX
                        block.y = blockY
                    }
                }
                ViewCompat.postInvalidateOnAnimation(dnaStrand)
            }
            else -> {
                // Every other kind lands here and gives every GameInfo in the list the same
                // offsetX from a Float animated value.
                val list = trophyImageView as List<GameInfo>
                val rxAnimView = animator as android.view.View
                for (info in list) {
                    info.offsetX = caseAnimatorUpdate.animatedValue as Float
                }
                ViewCompat.postInvalidateOnAnimation(rxAnimView)

            }
        }

    }
}
