/*
 * Starts a tutorial hint when run. kind 0 acts only at step 1 and continues with
 * TutorialStep11Callback, and any other kind acts only at step 2 with TutorialStep12Callback. Both
 * fade the hint in and move the hand to the point taken from indices[0] and the game view's screen
 * position.
 */
package com.app.brain.num.match.dialog

class TutorialHintRunnable(val kind: Int, val host: TutorialDialog, val indices: IntArray) : Runnable {
	override fun run() {
		when (kind) {
			0 -> with(host) {
				if (step == 1) {
					binding.tvHint.animate().alpha(1f).start()
					val loc = IntArray(2)
					binding.gameView.getLocationOnScreen(loc)
					moveHand(indices[0].computeTargetPoint(loc), TutorialStep11Callback(host, indices, loc))
				}
			}

			else -> with(host) {
				if (step == 2) {
					binding.tvHint.animate().alpha(1f).start()
					val loc = IntArray(2)
					binding.gameView.getLocationOnScreen(loc)
					moveHand(indices[0].computeTargetPoint(loc), TutorialStep12Callback(host, indices, loc))
				}
			}
		}
	}
}
