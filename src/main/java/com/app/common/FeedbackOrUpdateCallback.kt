/*
 * Passes service responses to one of two consumers chosen by the constructor. A feedback dialog
 * gets the result posted to its handler as a DialogRunnable2. An update-check function gets the
 * response cast to UpdateCheckResponse.
 */
package com.app.common

import com.app.common.api.AppService
import com.app.common.api.response.BaseResponse
import com.app.common.api.response.UpdateCheckResponse

class FeedbackOrUpdateCallback(
    private val target: Any,
    private val kind: Int
) : AppService.Callback2<BaseResponse<*>> {

    constructor(dialog: FeedbackDialog) : this(dialog, 0)

    constructor(function: (UpdateCheckResponse.Info) -> Unit) : this(function, 1)

    override fun onSuccess(response: BaseResponse<*>) {
        if (kind == 0) {
            val dialog = target as FeedbackDialog
            dialog.handler.post(DialogRunnable2(response, dialog, 1))
        } else {
            @Suppress("UNCHECKED_CAST")
            val callback = target as (UpdateCheckResponse.Info) -> Unit
            // kind 1 assumes the response is an UpdateCheckResponse, and any other type throws
            // here.
            UpdateDialog.invokeCheckCallback(callback, response as UpdateCheckResponse)
        }
    }
}
