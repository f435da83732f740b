/*
 * Ends a board reveal: redraws the board and lets it take taps again.
 */
package com.app.brain.num.match.canvas

import androidx.core.view.ViewCompat

class GameViewInitGameConfig(private val view: GameView) : () -> Unit {
    override fun invoke() {
        ViewCompat.postInvalidateOnAnimation(view)
        view.setCanTouch(true)
    }
}
