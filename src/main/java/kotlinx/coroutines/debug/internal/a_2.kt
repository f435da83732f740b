/*
 * Holds three shared marker constants, each created once and exposed as static fields.
 */
package kotlinx.coroutines.debug.internal

import kotlinx.coroutines.internal.r_2

/**
 * Shared marker values.
 */
internal object a_2 {
    @JvmField
    public val a: r_2 = r_2("REHASH")
    @JvmField
    public val b = f_2(null)
    @JvmField
    public val c = f_2(true)
}
