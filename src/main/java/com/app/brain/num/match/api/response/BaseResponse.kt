/*
 * Reply holder with an optional message, a result code defaulting to CODE_SUCCESS, and a typed
 * data list.
 */
package com.app.brain.num.match.api.response

import androidx.annotation.Keep

@Keep
open class BaseResponse<T> {
    companion object{
        const val CODE_SUCCESS = 1
    }

    var msg :String? = null
    var result :Int = CODE_SUCCESS
    var data :List<T> = ArrayList()
}
