/*
 * Routes taps on index-screen buttons by mode, each after the tap sound: 0 starts the endless game,
 * 1 resumes it, 2 leaves for the island, 3 opens the settings and any other the daily calendar. A
 * null indexListener skips the action.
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

            // The saved endless game is resumed as it stands.
            1 -> {
                layout.mSoundPoolPlayer.play(R.raw.btn_tap)
                layout.indexListener?.onStartGame("main_thread")
            }
            // Home leaves the game for the island.
            2 -> {
                layout.mSoundPoolPlayer.play(R.raw.btn_tap)
                CrossActUtil.find(layout.context).finish()
            }
            3 -> {
                layout.mSoundPoolPlayer.play(R.raw.btn_tap)
                layout.indexListener?.onSetting()
            }

            else -> {
                layout.mSoundPoolPlayer.play(R.raw.btn_tap)
                layout.indexListener?.onCalendar()
            }
        }
    }
}
