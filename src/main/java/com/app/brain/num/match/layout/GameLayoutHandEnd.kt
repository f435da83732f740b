/*
 * End of the pointing hand's move towards the add-number button: nothing more to do.
 */
package com.app.brain.num.match.layout

object GameLayoutHandEnd : () -> Unit {
    override fun invoke() {}
}
