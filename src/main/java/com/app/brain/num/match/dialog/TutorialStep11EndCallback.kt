/*
 * The follow-up to moveHand for step 1. If the step is unchanged, it fades the container out and
 * calls runStep0.
 */
package com.app.brain.num.match.dialog

internal class TutorialStep11EndCallback(
    private val dialog: TutorialDialog
) : () -> Unit {
    override fun invoke() {
        if (dialog.step == 1) {
            dialog.binding.container.animate().alpha(0f).start()
            dialog.runStep0()
        }
    }
}
