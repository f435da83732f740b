/*
 * Builds endpoint URLs by appending an API name to a fixed base address, and declares the success
 * callback for parsed responses.
 */
package com.app.common.api

import com.app.common.api.response.BaseResponse

open class AppService {
    companion object {

        fun getUrl(api: String): String {
            return ("http://api.example:8010/AppService/api/" + api)
        }
    }

    interface Callback2<T : BaseResponse<*>>{
        fun onSuccess(response: T)
    }
}
