/*
 * Runs the main action of three dialogs, with type telling how to cast first and second. Type 0
 * opens the ranking name editor, 1 submits the real-name form, and any other value starts the
 * update download. If type does not match the objects passed, the cast throws a
 * ClassCastException.
 */
package com.app.common

import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import com.app.common.api.response.UpdateCheckResponse
import com.app.core.tools.AppTools
import com.app.core.tools.FileDownloader2
import com.app.core.tools.SdkExecutors
import com.dravorio.island.together.mi.R

internal class ActionClickListener(
  private val first: Any,
  private val second: Any,
  private val type: Int,
) : View.OnClickListener {

  override fun onClick(v: View?) {
    when (type) {
      0 -> {
        val context = first as Context
        val dialog = second as AppRankingDialog
        val editDialog = AppRankingEditDialog(context)
        // When the editor is dismissed, the ranking dialog's name label is refreshed from the
        // stored prefs.
        editDialog.setOnDismissListener(RankingEditDismissListener(dialog))
        editDialog.show()
      }

      1 -> {
        val ctx = first as Context
        val dialog = second as RealnameDialog
        val packageManager = ctx.packageManager
        val packageName = ctx.packageName
        val flags = PackageManager.GET_CONFIGURATIONS
        // The version name is read from the package info and passed along with the form values.
        val verName: String = packageManager.getPackageInfo(packageName, flags).versionName
        val name = dialog.idNameInput.text.toString()
        val idcard = dialog.idCardInput.text.toString()
        // Only emptiness is checked, so input made only of spaces still passes.
        val bothFilled = name.length != 0 && idcard.length != 0
        if (bothFilled) {
          // getAndSet lets only the first tap through while a submission is pending.
          // DialogRunnable clears the flag again on a network failure.
          if (!dialog.checking.getAndSet(true)) {
            dialog.continueView.text = "提交中..."
            dialog.continueView.isEnabled = false
            SdkExecutors.runParallel(MultiTaskRunnable(idcard, name, verName, dialog))
          }
        } else dialog.callback.onFail("名字或身份证不能为空")
      }

      else -> {
        if (!AppTools.isDoubleClick()) {
          val dialog = first as UpdateDialog
          val info = second as UpdateCheckResponse.Info
          val context = dialog.context
          val url = info.url
          // Both buttons are disabled so the download can't be cancelled or restarted, and its
          // outcome goes to UpdateDownloadListener.
          dialog.progressBar.visibility = View.VISIBLE
          dialog.btCancel.isEnabled = false
          dialog.btContent.text = "下载中"
          dialog.btContent.isEnabled = false
          dialog.btContent.setBackgroundResource(R.drawable.app_common_bt_bg_gray)
          val callback = UpdateDownloadListener(dialog, context)
          FileDownloader2().download(url, callback)
        }
      }
    }
  }
}
