/*
 * Given to moveHand for newStep. If the step still matches, it fades the container to transparent
 * and calls runStep61.
 */
package com.app.brain.num.match.dialog

internal class TutorialStep62EndCallback(
    private val dialog: TutorialDialog,
    private val newStep: Int
) : () -> Unit {
    override fun invoke() {
        if (dialog.step == newStep) {
            dialog.binding.container.animate().alpha(0f).start()
            dialog.runStep61()
        }
    }
}
