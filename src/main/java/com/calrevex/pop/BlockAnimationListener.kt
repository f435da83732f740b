/*
 * On each frame, moves every non-empty block from targetY toward targetY + gapCount × cellSize
 * and requests a redraw.
 */
package com.calrevex.pop

import android.animation.ValueAnimator

class BlockAnimationListener(
    private val blocks: List<GameView.BlockInfo>,
    private val gameView: GameView
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val blockSize = gameView.canvasConfig.cellSize
        val percent = animation.animatedFraction
        for (item in blocks) {
            if (item.number > 0) {
                // Example: targetY 100, gapCount 2, cellSize 50 and fraction 0.5 give 100 + 0.5
                // × 100 = 150.
                item.y = item.targetY + percent * (item.targetY + item.gapCount * blockSize - item.targetY)
            }
        }
        gameView.postInvalidateOnAnimation()
    }

}
