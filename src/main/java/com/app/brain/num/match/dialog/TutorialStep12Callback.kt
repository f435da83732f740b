/*
 * Does nothing unless the dialog is at step 2. It then computes a target from arrayIndex[1] and
 * pointArray and passes it to moveHand, chaining TutorialStep12EndCallback.
 */
package com.app.brain.num.match.dialog

internal class TutorialStep12Callback(
    private val dialog: TutorialDialog,
    private val arrayIndex: IntArray,
    private val pointArray: IntArray
) : () -> Unit {
    override fun invoke() {
        if (dialog.step == 2) {
            val targetPoint = dialog.computeTargetPoint(arrayIndex[1], pointArray)
            dialog.moveHand(targetPoint, TutorialStep12EndCallback(dialog))
        }
    }
}
