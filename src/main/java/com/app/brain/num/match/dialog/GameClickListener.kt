/*
 * Handles two tutorial clicks: kind 0 closes the dialog, and other kinds act only at step 51,
 * where they play the scanning sound, start the scan and move on to step 6.
 */
package com.app.brain.num.match.dialog

import android.view.View
import com.dravorio.island.together.mi.R

class GameClickListener(val host: TutorialDialog, val kind: Int) : View.OnClickListener {
	override fun onClick(view: View) {
		when (kind) {
			0 -> host.dismiss()
			else -> if (host.step == 51) {
				host.soundPlayer.play(R.raw.scanning)
				host.binding.gameView.startScan()
				host.runStep6()
			}
		}
	}
}
