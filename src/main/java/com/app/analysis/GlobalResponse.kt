/*
 * Reply of the analytics server: success flag, message and data.
 */
package com.app.analysis

import androidx.annotation.Keep

@Keep
class GlobalResponse {
    var success: Boolean = false
    var msg: String? = null
    var data: Any? = null

    fun isSuccess() = success
}
