/*
 * Turns the result of an update download into changes on the update dialog, posting every view
 * change to the dialog's handler. A status of 1 is passed to DialogRunnable2 with the value 3. For
 * any other status, a posted block checks the downloaded file. If the status is 2 and the file
 * exists, it starts the system package installer on a FileProvider URI and then posts
 * DialogRunnable. Otherwise it resets the progress bar and the button so that "升级" can be tapped
 * again.
 */
package com.app.common

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.app.core.tools.FileDownloader2
import com.dravorio.island.together.mi.R
import java.io.File

internal class UpdateDownloadListener(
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

            // Runs on the download thread: the views are changed on the dialog's handler.
            else -> dialog.handler.post {
                val path = downloadRequest.path
                // The installer runs only when the status is 2 and the file is present; any other
                // status, or a missing file, takes the reset branch.
                if (downloadResult.status == 2 && File(path).exists()) {
                    dialog.btContent.text = "安装中"
                    //执行安装流程
                    val file = File(path)
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    // The authority is the package name plus a fixed suffix, and FileProvider
                    // throws IllegalArgumentException unless a provider with exactly this
                    // authority is declared.
                    val uri = FileProvider.getUriForFile(
                        context,
                        "${context.packageName}.app.common.provider", file
                    )
                    // NEW_TASK is needed when the context is not an Activity, and the read grant
                    // lets the installer open the content URI.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setDataAndType(
                        uri,
                        "application/vnd.android.package-archive"
                    )
                    context.startActivity(intent)
                    dialog.handler.post(DialogRunnable(dialog))
                } else {
                    // These lines undo the in-progress state (disabled button, partial progress).
                    dialog.progressBar.progress = 0
                    dialog.btContent.isEnabled = true
                    dialog.btContent
                        .setBackgroundResource(R.drawable.app_common_bt_bg)
                    dialog.btContent.text = "升级"
                }
            }
        }
    }

}
