/*
 * Runs only while the tutorial dialog is still at step 0. It takes the target point for fixed
 * index 3 and calls moveHand, chaining TutorialStep10EndCallback.
 */
package com.app.brain.num.match.dialog

internal class TutorialStep10Callback(
    private val dialog: TutorialDialog,
    private val pointArray: IntArray
) : () -> Unit {
    override fun invoke() {
        if (dialog.step == 0) {
            val targetPoint = dialog.computeTargetPoint(3, pointArray)
            dialog.moveHand(targetPoint, TutorialStep10EndCallback(dialog))
        }
    }
}
