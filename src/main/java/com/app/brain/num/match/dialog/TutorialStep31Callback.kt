/*
 * Guarded by newStep so that it does nothing once the dialog has moved on. Otherwise it computes
 * the target from arrayIndex[1] and pointArray and calls moveHand with TutorialStep31EndCallback.
 */
package com.app.brain.num.match.dialog

internal class TutorialStep31Callback(
    private val dialog: TutorialDialog,
    private val newStep: Int,
    private val arrayIndex: IntArray,
    private val pointArray: IntArray
) : () -> Unit {
    override fun invoke() {
        if (dialog.step == newStep) {
            val targetPoint = dialog.computeTargetPoint(arrayIndex[1], pointArray)
            dialog.moveHand(targetPoint, TutorialStep31EndCallback(dialog, newStep))
        }
    }
}
