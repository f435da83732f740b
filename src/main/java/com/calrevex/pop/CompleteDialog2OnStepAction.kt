/*
 * Step callback whose invoke body is empty, so calling it has no effect.
 */
package com.calrevex.pop

internal object CompleteDialog2OnStepAction : () -> Unit {
    override fun invoke() {}
}
