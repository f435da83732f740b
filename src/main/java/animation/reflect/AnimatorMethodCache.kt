/*
 * Holds one shared, mutable current set of three nullable reflected Methods, plus an EMPTY set
 * whose three Methods are all null.
 */
package animation.reflect

import java.lang.reflect.Method

object AnimatorMethodCache {
    @JvmField
    val EMPTY = MethodSet(null, null, null)

    @JvmField
    var current: MethodSet? = null


    class MethodSet(
        @JvmField val startMethod: Method?,
        @JvmField val endMethod: Method?,
        @JvmField val cancelMethod: Method?
    )
}
