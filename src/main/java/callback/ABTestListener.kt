/*
 * Told by AppABTest which plan of an AB test this device got.
 */
package callback

import com.app.config.abtest.info.ABValueInfo

fun interface ABTestListener {
    fun onAbTest(info: ABValueInfo)
}
