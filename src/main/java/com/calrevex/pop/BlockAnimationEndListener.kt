/*
 * When the drop animation ends, snaps each non-empty block to its exact landing position and
 * redraws.
 */
package com.calrevex.pop

import android.animation.Animator

class BlockAnimationEndListener(private val blocks: List<GameView.BlockInfo>, private val gameView: GameView) :
    Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        val blockSize = gameView.canvasConfig.cellSize
        for (item in blocks) {
            if (item.number > 0) {
                // Writing the landing spot into targetY and clearing gapCount makes it the base
                // for the next drop: 100 with 2 drops of 50 becomes 200 and then stays put.
                item.y = item.targetY + item.gapCount * blockSize
                item.targetY = item.y
                item.gapCount = 0
            }
        }
        gameView.postInvalidateOnAnimation()
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
