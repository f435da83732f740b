/*
 * The expected step arrives as newStep rather than being fixed, and the end callback reuses the
 * same value. If the step still matches, it targets arrayIndex[1] in pointArray and calls
 * moveHand.
 */
package com.app.brain.num.match.dialog

internal class TutorialStep21Callback(
    private val dialog: TutorialDialog,
    private val newStep: Int,
    private val arrayIndex: IntArray,
    private val pointArray: IntArray
) : () -> Unit {
    override fun invoke() {
        if (dialog.step == newStep) {
            val targetPoint = dialog.computeTargetPoint(arrayIndex[1], pointArray)
            dialog.moveHand(targetPoint, TutorialStep21EndCallback(dialog, newStep))
        }
    }
}
