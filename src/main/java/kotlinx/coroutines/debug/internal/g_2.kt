/*
 * Declares an empty public class whose only behaviour comes from implementing b_2.
 */
package kotlinx.coroutines.debug.internal

import animation.reflect.b_2

public class g_2 : b_2
