/*
 * A two-argument callback bound to a ShareUtil; invoking it throws for any input.
 */
package com.app.brain.num.match.utils

internal class ShareResultAction(
    private val shareUtil: ShareUtil
) : (Int, String) -> Unit {
    override fun invoke(index: Int, path: String) {
        // this callback always fails
        throw NullPointerException()
    }
}
