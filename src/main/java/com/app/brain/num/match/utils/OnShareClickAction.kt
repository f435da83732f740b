/*
 * A two-argument callback holding a ShareUtil and its click listener; invoking it throws for any
 * input.
 */
package com.app.brain.num.match.utils

internal class OnShareClickAction(
    private val shareUtil: ShareUtil,
    private val listener: ShareUtil.OnShareViewClickListener
) : (Int, String) -> Unit {
    override fun invoke(index: Int, path: String) {
        // this callback always fails
        throw NullPointerException()
    }
}
