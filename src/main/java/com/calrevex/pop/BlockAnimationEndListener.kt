/*
 * When the drop animation ends, snaps each non-empty block to its exact landing position and
 * redraws.
 */
package com.calrevex.pop

import android.animation.Animator

class BlockAnimationEndListener(private val blocks: ArrayList<GameView.BlockInfo>, private val gameView: GameView) :
    Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        val blockSize = gameView.canvasConfig.blockSize
        for (item in blocks) {
            if (item.number > 0) {
                // Writing the landing spot into startPos and clearing dropCount makes it the base
                // for the next drop: 100 with 2 drops of 50 becomes 200 and then stays put.
                item.currentPos = item.startPos + item.dropCount * blockSize
                item.startPos = item.currentPos
                item.dropCount = 0
            }
        }
        gameView.postInvalidateOnAnimation()
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
