/*
 * Runs after moveHand for the step held in newStep. If the dialog is still on that step, it fades
 * the container out and calls runStep21.
 */
package com.app.brain.num.match.dialog

internal class TutorialStep31EndCallback(
    private val dialog: TutorialDialog,
    private val newStep: Int
) : () -> Unit {
    override fun invoke() {
        if (dialog.step == newStep) {
            dialog.binding.container.animate().alpha(0f).start()
            dialog.runStep21()
        }
    }
}
