package com.app.common

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.app.core.tools.FileDownloader2
import com.dravorio.island.together.mi.R
import java.io.File

class UpdateDownloadListener(
    val dialog: UpdateDialog,
    val context: Context
) : FileDownloader2.DownloadCallback {
    override fun onResult(
        downloadRequest: FileDownloader2.DownloadRequest,
        downloadResult: FileDownloader2.DownloadResult
    ) {
        when (downloadResult.status) {
            1 -> {
                dialog.handler.post(DialogRunnable2(downloadResult, dialog, 3))
            }

            2 -> {
                dialog.getBtContent().text = "安装中"
                //执行安装流程
                val path = downloadRequest.path
                val file = File(path)
                if (file.exists()) {
                    val intent = Intent("android.intent.action.VIEW")
                    intent.addCategory("android.intent.category.DEFAULT")
                    val uri = FileProvider.getUriForFile(
                        context,
                        "${context.packageName}.app.common.provider", file
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setDataAndType(
                        uri,
                        "application/vnd.android.package-archive"
                    )
                    context.startActivity(intent)
                    dialog.handler.post(DialogRunnable(dialog, 2))
                } else {
                    dialog.progressBar.value.progress = 0
                    dialog.getBtContent().isEnabled = true
                    dialog.getBtContent()
                        .setBackgroundResource(R.drawable.app_common_bt_bg)
                    dialog.getBtContent().text = "升级"
                }
            }
        }
    }

}
