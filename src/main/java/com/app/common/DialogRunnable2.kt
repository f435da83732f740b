/*
 * Carries out UI updates that background work posts to a dialog's handler, so they run on that
 * handler's thread. The integer chosen by the caller decides how the two untyped payloads are
 * cast, so a wrong pairing fails with a ClassCastException only when the task runs.
 * FeedbackOrUpdateCallback posts feedback results with code 1, and MultiTaskRunnable posts
 * realname failures with code 2.
 */
package com.app.common

import android.content.Context
import com.app.common.api.response.BaseResponse
import com.app.common.api.response.UpdateCheckResponse
import com.app.core.tools.AppTools
import com.app.core.tools.FileDownloader2

/**
 * Runs one of several UI tasks selected by [value]:
 * 0 show update dialog, 1 feedback result, 2 realname failure,
 * otherwise update download progress.
 */
class DialogRunnable2(
    private val first: Any?,
    private val second: Any?,
    private val value: Int
) : Runnable {

    override fun run() {
        when (this.value) {
            0 -> {
                UpdateDialog.showUpdateDialog(
                    this.first as Context,
                    this.second as UpdateCheckResponse.Info
                )
            }

            1 -> {
                // For code 1, first must be the server response and second the FeedbackDialog that
                // sent it.
                val response = this.first as BaseResponse<*>
                val dialog = this.second as FeedbackDialog
                if (response.isSuccess) {
                    val msg = response.msg
                    // A null or empty server message falls back to a fixed acknowledgement text.
                    // The dialog closes only on success, so a failed send leaves it open for
                    // another try.
                    if (msg == null || msg.isEmpty()) {
                        AppTools.showToast("您的反馈我们已收到，很快就会进行处理")
                    } else {
                        AppTools.showToast(msg)
                    }
                    dialog.dismiss()
                } else {
                    AppTools.showToast("发送失败：网络错误")
                }
            }

            2 -> {
                val dialog = this.first as RealnameDialog
                val msg = this.second as String
                // Clearing the checking flag and re-enabling the button lets the user submit
                // again.
                dialog.checking.set(false)
                dialog.continueView.setEnabled(true)
                dialog.continueView.setText("提交")
                val callback = dialog.callback
                // An empty message is replaced by a generic verification-failure text before it
                // reaches onFail.
                if (msg.isNotEmpty()) {
                    callback.onFail(msg)
                } else {
                    callback.onFail("验证失败，请检查信息是否正确")
                }
            }

            else -> {
                val downloadResult = this.first as FileDownloader2.DownloadResult
                val dialog = this.second as UpdateDialog
                // progress is a fraction, and the product is truncated. For example, 0.456f gives
                // 45, which is shown as "下载中 45%" and set on the bar.
                val percent: Int = (downloadResult.progress * 100.0f).toInt()
                dialog.btContent.setText("下载中 " + percent + "%")
                dialog.progressBar.setProgress(percent)
            }
        }
    }
}
