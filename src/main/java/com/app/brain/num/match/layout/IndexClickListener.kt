/*
 * Routes taps on index-screen buttons by mode. Modes 0 and 3 play the tap sound before starting
 * the game or going home, and 2 starts a new game silently. A null indexListener skips the action,
 * and unknown modes only play the sound.
 */
package com.app.brain.num.match.layout

import android.view.View
import com.dravorio.island.together.mi.R

class IndexClickListener(val layout: IndexLayout, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                layout.mSoundPoolPlayer.play(R.raw.btn_tap)
                layout.indexListener?.onStartGame("main_thread")
            }

            2 -> layout.indexListener?.onNewGame()
            1 -> IndexLayout.restartGame(layout)
            3 -> {
                layout.mSoundPoolPlayer.play(R.raw.btn_tap)
                layout.indexListener?.onHome()
            }

            else -> layout.mSoundPoolPlayer.play(R.raw.btn_tap)
        }
    }
}
