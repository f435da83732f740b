/*
 * A no-op function object, usable wherever a () -> Unit callback is required.
 */
package cn.weltalia.app.no.war

object LoadDataAction: () -> Unit {
    override fun invoke() {

    }
}
