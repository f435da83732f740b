/*
 * Does nothing unless dialog.step equals newStep. It then computes the point for arrayIndex[1] in
 * pointArray and calls moveHand with TutorialStep63EndCallback.
 */
package com.app.brain.num.match.dialog

internal class TutorialStep63Callback(
    private val dialog: TutorialDialog,
    private val newStep: Int,
    private val arrayIndex: IntArray,
    private val pointArray: IntArray
) : () -> Unit {
    override fun invoke() {
        if (dialog.step == newStep) {
            val targetPoint = dialog.computeTargetPoint(arrayIndex[1], pointArray)
            dialog.moveHand(targetPoint, TutorialStep63EndCallback(dialog, newStep))
        }
    }
}
