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
    private val first: Any,
    private val second: Any,
    private val kind: Int,
) : ValueAnimator.AnimatorUpdateListener {
    @Suppress("UNCHECKED_CAST")
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when(kind){
            0 -> {
                val animInfo = first as BeginAnimView.BoxState
                val view = second as BeginAnimView
                // Casting animatedValue to Float requires an ofFloat animator; this branch takes
                // the animator's own value range, while kind 1 uses animatedFraction, which is the
                // interpolated 0..1 progress.
                val fillRatio = animation.animatedValue as Float
                animInfo.fillRatio = fillRatio
                ViewCompat.postInvalidateOnAnimation(view)
            }
            1 -> {
                val animInfo = first as CoinAddAnimView.CoinInfo
                val view = second as CoinAddAnimView
                animInfo.progress = animation.animatedFraction
                ViewCompat.postInvalidateOnAnimation(view)
            }
            2 -> {
                val info = first as GameView.BlankState
                val view = second as GameView
                // The animated value must be an Int here, or the cast throws.
                animation.animatedValue as Int
                ViewCompat.postInvalidateOnAnimation(view)
            }
            3 -> {
                // Any (Float) -> Unit fits here, such as TintAnimEndFloatCallback, and it gets the
                // raw animated value on every frame.
                val update = first as (Float) -> Unit
                val view = second as GameView
                val animatorProgress = animation.animatedValue as Float
                update.invoke(animatorProgress)
                ViewCompat.postInvalidateOnAnimation(view)
            }
            4 -> {
                val info = first as GameBlockInfo
                val view = second as GameViewNew
                val fillRatio = animation.animatedFraction
                // The block's alpha follows the animation fraction, so it goes from transparent to
                // opaque.
                info.alpha = fillRatio
                ViewCompat.postInvalidateOnAnimation(view)
            }
            5 -> {
                val gameView = first as GameViewNew
                val targetConfig = second as GameViewNew.CanvasConfig
                val config = gameView.canvasConfig
                val fillRatio = animation.animatedFraction
                // Interpolate every value towards the target config
                with(config){
                        boardSize += (targetConfig.boardSize - boardSize) * fillRatio
                        boardLeft += (targetConfig.boardLeft - boardLeft) * fillRatio
                        boardTop += (targetConfig.boardTop - boardTop) * fillRatio
                        leftRectX += (targetConfig.leftRectX - leftRectX) * fillRatio
                        topRectY += (targetConfig.topRectY - topRectY) * fillRatio
                        leftRectWidth += (targetConfig.leftRectWidth - leftRectWidth) * fillRatio
                        leftRectHeight += (targetConfig.leftRectHeight - leftRectHeight) * fillRatio
                        topRectHeight += (targetConfig.topRectHeight - topRectHeight) * fillRatio
                        topRectWidth += (targetConfig.topRectWidth - topRectWidth) * fillRatio
                        rectMargin += (targetConfig.rectMargin - rectMargin) * fillRatio
                        rectInset += (targetConfig.rectInset - rectInset) * fillRatio
                        boardWidth += (targetConfig.boardWidth - boardWidth) * fillRatio
                        boardHeight += (targetConfig.boardHeight - boardHeight) * fillRatio
                        blockGap += (targetConfig.blockGap - blockGap) * fillRatio
                        blockSize += (targetConfig.blockSize - blockSize) * fillRatio
                        gridOriginX += (targetConfig.gridOriginX - gridOriginX) * fillRatio
                        gridOriginY += (targetConfig.gridOriginY - gridOriginY) * fillRatio
                }
                // Runs after the interpolation, so it sees the updated config values.
                gameView.layoutStateRects()
                val sudokuInfo = gameView.sudokuInfo
                val sizeRow = sudokuInfo.sizeRow
                val sizeCol = sudokuInfo.sizeCol
                val originX = gameView.canvasConfig.gridOriginX
                val originY = gameView.canvasConfig.gridOriginY
                for (row in 0 until sizeRow) {
                    for (col in 0 until sizeCol) {
                        // A block's position is (blockSize + blockGap) times its column or row
                        // index, added to the grid origin. With blockSize 40, blockGap 4, column
                        // 2 and gridOriginX 10, blockX is 98.
                        val blockX = (gameView.canvasConfig.blockSize + gameView.canvasConfig.blockGap) * col + originX
                        val blockY = (gameView.canvasConfig.blockSize + gameView.canvasConfig.blockGap) * row + originY
                        // Blocks are stored row-major, so with 9 columns, row 1 and column 2 map
                        // to index 11. The list needs at least sizeRow * sizeCol entries, or this
                        // throws IndexOutOfBoundsException.
                        val block = gameView.blocks[row * sizeCol + col]
                        block.x = blockX
                        block.y = blockY
                    }
                }
                ViewCompat.postInvalidateOnAnimation(gameView)
            }
            else -> {
                // Every other kind lands here and gives every GameInfo in the list the same
                // offsetX from a Float animated value.
                val list = first as List<GameInfo>
                val view = second as android.view.View
                for (info in list) {
                    info.offsetX = animation.animatedValue as Float
                }
                ViewCompat.postInvalidateOnAnimation(view)

            }
        }

    }
}
