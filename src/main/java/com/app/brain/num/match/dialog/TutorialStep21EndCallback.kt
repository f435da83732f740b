/*
 * Checks the same newStep that TutorialStep21Callback was given. If the step still matches, it
 * fades the container out and calls runStep2 to continue.
 */
package com.app.brain.num.match.dialog

internal class TutorialStep21EndCallback(
    private val dialog: TutorialDialog,
    private val newStep: Int
) : () -> Unit {
    override fun invoke() {
        if (dialog.step == newStep) {
            dialog.binding.container.animate().alpha(0f).start()
            dialog.runStep2()
        }
    }
}
