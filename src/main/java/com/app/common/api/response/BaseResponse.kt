/*
 * Envelope of the app service's replies: success flag, message and data.
 */
package com.app.common.api.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
open class BaseResponse<T> {
    @SerializedName("success")
    var isSuccess: Boolean = false
    var msg: String? = null
    var data: T? = null
}
