package com.app.common

import com.app.common.api.AppService
import com.app.common.api.response.BaseResponse
import com.app.common.api.response.UpdateCheckResponse
import callback.BoolCallback

class FeedbackOrUpdateCallback(
    private val target: Any,
    private val kind: Int
) : AppService.Callback2 {
    override fun onSuccess(response: BaseResponse) {
        if (kind == 0) {
            val dialog = target as FeedbackDialog
            dialog.handler.post(DialogRunnable2(response, dialog, 1))
        } else {
            val callback = target as BoolCallback
            UpdateDialog.invokeCheckCallback(callback, response as UpdateCheckResponse)
        }
    }
}
