/*
 * Acts only while the dialog is at step 1, so a stale call after the step changes does nothing. It
 * computes the target from arrayIndex[1] and pointArray, then calls moveHand with
 * TutorialStep11EndCallback.
 */
package com.app.brain.num.match.dialog

internal class TutorialStep11Callback(
    private val dialog: TutorialDialog,
    private val arrayIndex: IntArray,
    private val pointArray: IntArray
) : () -> Unit {
    override fun invoke() {
        if (dialog.step == 1) {
            val targetPoint = dialog.computeTargetPoint(arrayIndex[1], pointArray)
            dialog.moveHand(targetPoint, TutorialStep11EndCallback(dialog))
        }
    }
}
