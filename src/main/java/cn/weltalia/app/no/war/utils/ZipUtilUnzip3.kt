/*
 * A singleton (Boolean) -> Unit callback whose invoke ignores its argument.
 */
package cn.weltalia.app.no.war.utils

internal object ZipUtilUnzip3 : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
    }
}
