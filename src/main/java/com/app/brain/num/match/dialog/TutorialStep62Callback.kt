/*
 * Ignored once the dialog's step no longer equals newStep. Otherwise it targets arrayIndex[1]
 * within pointArray and calls moveHand, chaining TutorialStep62EndCallback.
 */
package com.app.brain.num.match.dialog

internal class TutorialStep62Callback(
    private val dialog: TutorialDialog,
    private val newStep: Int,
    private val arrayIndex: IntArray,
    private val pointArray: IntArray
) : () -> Unit {
    override fun invoke() {
        if (dialog.step == newStep) {
            val targetPoint = dialog.computeTargetPoint(arrayIndex[1], pointArray)
            dialog.moveHand(targetPoint, TutorialStep62EndCallback(dialog, newStep))
        }
    }
}
