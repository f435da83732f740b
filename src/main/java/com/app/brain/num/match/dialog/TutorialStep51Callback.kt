/*
 * Moves no hand and fades nothing: if dialog.step equals newStep, it calls runStep41 directly.
 */
package com.app.brain.num.match.dialog

internal class TutorialStep51Callback(
    private val dialog: TutorialDialog,
    private val newStep: Int
) : () -> Unit {
    override fun invoke() {
        if (dialog.step == newStep) {
            dialog.runStep41()
        }
    }
}
