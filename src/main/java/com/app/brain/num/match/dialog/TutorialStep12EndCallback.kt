/*
 * The follow-up to moveHand for step 2. If the step is still 2, it fades the container out and
 * calls runStep1.
 */
package com.app.brain.num.match.dialog

internal class TutorialStep12EndCallback(
    private val dialog: TutorialDialog
) : () -> Unit {
    override fun invoke() {
        if (dialog.step == 2) {
            dialog.binding.container.animate().alpha(0f).start()
            dialog.runStep1()
        }
    }
}
