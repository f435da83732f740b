/*
 * Runs one delayed step of the tutorial hand animation, with kind choosing which callback
 * continues the step: 0 Step21, 1 Step62, 2 Step61, 3 Step41, 4 Step31 and any other Step63. Every
 * branch does the same work. Only if host.step still equals expected, it fades the hint in, reads
 * the game view's on-screen position into loc and moves the hand to the point computed from
 * indices[0] and loc. indices must hold at least one entry.
 */
package com.app.brain.num.match.dialog

class TutorialStepRunnable(val host: TutorialDialog, val expected: Int, val indices: IntArray, val kind: Int) : Runnable {
	override fun run() {
		when (kind) {
			0 -> with(host) {
				if (step == expected) {
					binding.tvHint.animate().alpha(1f).start()
					// loc is filled fresh on each run as [x, y], so the target follows the game
					// view's current position, and the callback receives the same array.
					val loc = IntArray(2)
					binding.gameView.getLocationOnScreen(loc)
					moveHand(indices[0].computeTargetPoint(loc), TutorialStep21Callback(host, expected, indices, loc))
				}
			}

			1 -> with(host) {
				if (step == expected) {
					binding.tvHint.animate().alpha(1f).start()
					val loc = IntArray(2)
					binding.gameView.getLocationOnScreen(loc)
					moveHand(indices[0].computeTargetPoint(loc), TutorialStep62Callback(host, expected, indices, loc))
				}
			}

			2 -> with(host) {
				if (step == expected) {
					binding.tvHint.animate().alpha(1f).start()
					val loc = IntArray(2)
					binding.gameView.getLocationOnScreen(loc)
					moveHand(indices[0].computeTargetPoint(loc), TutorialStep61Callback(host, expected, indices, loc))
				}
			}

			3 -> with(host) {
				if (step == expected) {
					binding.tvHint.animate().alpha(1f).start()
					val loc = IntArray(2)
					binding.gameView.getLocationOnScreen(loc)
					moveHand(indices[0].computeTargetPoint(loc), TutorialStep41Callback(host, expected, indices, loc))
				}
			}

			4 -> with(host) {
				if (step == expected) {
					binding.tvHint.animate().alpha(1f).start()
					val loc = IntArray(2)
					binding.gameView.getLocationOnScreen(loc)
					moveHand(indices[0].computeTargetPoint(loc), TutorialStep31Callback(host, expected, indices, loc))
				}
			}

			else -> with(host) {
				if (step == expected) {
					binding.tvHint.animate().alpha(1f).start()
					val loc = IntArray(2)
					binding.gameView.getLocationOnScreen(loc)
					moveHand(indices[0].computeTargetPoint(loc), TutorialStep63Callback(host, expected, indices, loc))
				}
			}
		}
	}
}
