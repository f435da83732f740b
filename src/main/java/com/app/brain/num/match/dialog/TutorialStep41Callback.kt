/*
 * Acts only while dialog.step equals newStep. It computes the point for arrayIndex[1] in
 * pointArray and calls moveHand, chaining TutorialStep41EndCallback with the same step.
 */
package com.app.brain.num.match.dialog

internal class TutorialStep41Callback(
    private val dialog: TutorialDialog,
    private val newStep: Int,
    private val arrayIndex: IntArray,
    private val pointArray: IntArray
) : () -> Unit {
    override fun invoke() {
        if (dialog.step == newStep) {
            val targetPoint = dialog.computeTargetPoint(arrayIndex[1], pointArray)
            dialog.moveHand(targetPoint, TutorialStep41EndCallback(dialog, newStep))
        }
    }
}
