/*
 * Runs after moveHand for newStep. If the dialog has not left that step, it fades the container
 * out and then calls runStep31.
 */
package com.app.brain.num.match.dialog

internal class TutorialStep41EndCallback(
    private val dialog: TutorialDialog,
    private val newStep: Int
) : () -> Unit {
    override fun invoke() {
        if (dialog.step == newStep) {
            dialog.binding.container.animate().alpha(0f).start()
            dialog.runStep31()
        }
    }
}
