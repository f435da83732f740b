/*
 * Handed to moveHand by TutorialStep10Callback. If the step is still 0, it fades the container out
 * and calls startTutorial.
 */
package com.app.brain.num.match.dialog

internal class TutorialStep10EndCallback(
    private val dialog: TutorialDialog
) : () -> Unit {
    override fun invoke() {
        if (dialog.step == 0) {
            dialog.binding.container.animate().alpha(0f).start()
            dialog.startTutorial()
        }
    }
}
