/*
 * Shows a full-screen dialog offering an app update, and runs the check that leads to it.
 * checkAndShow first reads the stored cancel date. check then hands the passed function to a
 * FeedbackOrUpdateCallback and runs the update/check request, carrying the current version code,
 * on a parallel executor. The action built in checkAndShow posts to the main looper, so
 * showUpdateDialog builds and fills the dialog on the UI thread. Cancelling stores today's device
 * date, which canCheckByCancelTime reads on later calls.
 */
package com.app.common

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import app.ranking.RankingDefaults
import com.app.common.api.AppService
import com.app.common.api.CheckUpdateRunnable
import com.app.common.api.response.UpdateCheckResponse
import com.app.core.tools.FileDownloader2
import com.app.core.tools.PrefStore
import com.app.core.tools.SdkExecutors
import com.dravorio.island.together.mi.R
import env.AppEnv

internal class UpdateDialog(
  context: Context,
) : Dialog(context, R.style.CommonDialog) {

  companion object {
    fun invokeCheckCallback(
      function: (UpdateCheckResponse.Info) -> Unit,
      response: UpdateCheckResponse
    ) {
      // When infoFirst is null, the function is not called at all.
      response.infoFirst?.let { function.invoke(it) }
    }

    fun check(function: (UpdateCheckResponse.Info) -> Unit) {
      val service = RankingDefaults.instance
      val callback = FeedbackOrUpdateCallback(function)
      val url = AppService.getUrl("update/check")
      val params = linkedMapOf("verCode" to AppEnv.getVerCode().toString())
      SdkExecutors.runParallel(CheckUpdateRunnable(service, url, params, callback))
    }

    fun checkAndShow(context: Context) {
      if (canCheckByCancelTime()) {
        // The callback can arrive on a worker thread after runParallel, so the action posts to the
        // main looper before it touches any views.
        val handler = Handler(Looper.getMainLooper())
        val action: (UpdateCheckResponse.Info) -> Unit = { info ->
          handler.post { showUpdateDialog(context, info) }
        }
        check(action)
      }
    }

    // Checks again only when at least two days passed since the user cancelled
    private fun canCheckByCancelTime(): Boolean {
      // A missing key means no cancel was ever recorded, so the check runs. Example: cancel on
      // device date 100; date 101 gives 1 and the check is skipped, while date 102 gives 2 and the
      // check runs.
      return if (!PrefStore.instance.prefs.contains("app_common_cancel_date")) {
        true
      } else {
        val cancelDate = PrefStore.getInt("app_common_cancel_date", 0)
        AppEnv.getDeviceDate() - cancelDate >= 2
      }
    }

    fun updateCancelTime() {
      PrefStore.putInt("app_common_cancel_date", AppEnv.getDeviceDate())
    }

    internal fun showUpdateDialog(
      context: Context,
      info: UpdateCheckResponse.Info
    ) {
      val dialog = UpdateDialog(context)
      dialog.show()
      val layout = dialog.contentView
      val version = layout.findViewById<TextView>(R.id.appCommonVer)
      val date = layout.findViewById<TextView>(R.id.appCommonDate)
      val content = layout.findViewById<TextView>(R.id.appCommonContent)
      // A forced update disables the cancel button, which leaves the download as the only action.
      val force = info.must
      if (force) {
        dialog.btCancel.setBackgroundResource(R.drawable.app_common_bt_bg_gray_left)
        dialog.btCancel.isEnabled = false
      } else {
        dialog.btCancel.setBackgroundResource(R.drawable.app_common_bt_bg_gray)
        dialog.btCancel.isEnabled = true
      }
      // If a cached file already exists for this URL, the bar shows full and the button is
      // relabelled to install instead of download.
      val downloadFile = FileDownloader2.cacheFileFor(info.url)
      if (downloadFile.exists()) {
        dialog.progressBar.visibility = View.VISIBLE
        dialog.progressBar.progress = 100
        dialog.btContent.text = "立即安装"
      }
      version.text = "版本：v${info.verName}"
      date.text = "日期：${info.beginDate}"
      // The flags overload of Html.fromHtml exists only from API 24 (N). Older devices use the
      // one-argument form.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        content.text = Html.fromHtml(info.desc, Html.FROM_HTML_MODE_LEGACY)
      } else {
        content.text = Html.fromHtml(info.desc)
      }
      // Cancel goes to DialogClickListener, which records the cancel date and dismisses. Continue
      // uses ActionClickListener type 2, which starts the download.
      dialog.btCancel.setOnClickListener(DialogClickListener(dialog))
      dialog.btContent.setOnClickListener(ActionClickListener(dialog, info, 2))
    }
  }

  /**
   * Inflated once in init. The lazy button and progress lookups below resolve against it on first
   * access.
   */
  val contentView: View
  val btCancel by lazy { contentView.findViewById<TextView>(R.id.appCommonCancel) }
  val btContent by lazy { contentView.findViewById<TextView>(R.id.appCommonContinue) }
  val progressBar by lazy { contentView.findViewById<ProgressBar>(R.id.progressBar) }
  val handler = Handler(Looper.getMainLooper())

  init {
    // Neither the back key nor an outside touch closes it, so only the buttons or code can dismiss
    // it.
    setCanceledOnTouchOutside(false)
    setCancelable(false)
    contentView = LayoutInflater.from(context)
      .inflate(R.layout.app_common_update_dialog_layout, null)
    setContentView(contentView)
    val layoutParams: WindowManager.LayoutParams? = if (window != null) {
      window!!.attributes
    } else {
      null
    }
    // Stretches the window to fill the screen in both directions.
    layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
    layoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT
    window!!.attributes = layoutParams
  }
}
