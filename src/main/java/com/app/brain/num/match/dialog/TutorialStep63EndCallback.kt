/*
 * Invoked through moveHand for newStep. If the dialog is still on that step, it fades the
 * container out and calls runStep62.
 */
package com.app.brain.num.match.dialog

internal class TutorialStep63EndCallback(
    private val dialog: TutorialDialog,
    private val newStep: Int
) : () -> Unit {
    override fun invoke() {
        if (dialog.step == newStep) {
            dialog.binding.container.animate().alpha(0f).start()
            dialog.runStep62()
        }
    }
}
