/*
 * On each frame, moves every non-empty block from startPos toward startPos + dropCount × blockSize
 * and requests a redraw.
 */
package com.calrevex.pop

import android.animation.ValueAnimator

class BlockAnimationListener(
    private val blocks: List<GameView.BlockInfo>,
    private val gameView: GameView
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val blockSize = gameView.canvasConfig.blockSize
        val percent = animation.animatedFraction
        for (item in blocks) {
            if (item.number > 0) {
                // Example: startPos 100, dropCount 2, blockSize 50 and fraction 0.5 give 100 + 0.5
                // × 100 = 150.
                item.currentPos = item.startPos + percent * (item.startPos + item.dropCount * blockSize - item.startPos)
            }
        }
        gameView.postInvalidateOnAnimation()
    }

}
