/*
 * Only while dialog.step equals newStep, it computes the target from arrayIndex[1] and pointArray
 * and calls moveHand, passing TutorialStep61EndCallback carrying the same step.
 */
package com.app.brain.num.match.dialog

internal class TutorialStep61Callback(
    private val dialog: TutorialDialog,
    private val newStep: Int,
    private val arrayIndex: IntArray,
    private val pointArray: IntArray
) : () -> Unit {
    override fun invoke() {
        if (dialog.step == newStep) {
            val targetPoint = dialog.computeTargetPoint(arrayIndex[1], pointArray)
            dialog.moveHand(targetPoint, TutorialStep61EndCallback(dialog, newStep))
        }
    }
}
