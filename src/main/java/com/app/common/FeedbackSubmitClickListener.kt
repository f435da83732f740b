/*
 * Handles the feedback dialog's cancel and submit buttons. Submit checks, in order, that the email
 * is not empty, that the content is not empty, and that neither contains ~, & or %. It stops at
 * the first failed check with a toast. Only when every check passes does it gather the app id,
 * version name, device brand and model, and post them with the text on a parallel executor. The
 * result goes to a FeedbackOrUpdateCallback that holds the dialog.
 */
package com.app.common

import android.os.Build
import android.view.View
import app.ranking.RankingService
import com.app.common.api.FeedbackPostRunnable
import com.app.common.api.AppService
import com.app.core.tools.AppTools
import com.app.core.tools.SdkExecutors
import env.AppEnv

internal class FeedbackSubmitClickListener(
  private val dialog: FeedbackDialog,
  private val type: Int,
) : View.OnClickListener {

  override fun onClick(v: View?) {
    when (type) {
      0 -> dialog.dismiss()
      else -> {
        val emailEmpty = dialog.emailInput.text.isEmpty()
        if (emailEmpty) {
          AppTools.showToast("邮箱不能为空")
        } else {
          val contentEmpty = dialog.contentInput.text.isEmpty()
          if (contentEmpty) {
            AppTools.showToast("反馈内容不能为空")
          } else {
            // Any single listed character is enough to fail. Example: content saying 50% is
            // rejected.
            val emailFilter = Regex("[~&%]+").containsMatchIn((dialog.emailInput.text).toString())
            if (emailFilter) {
              AppTools.showToast("邮箱不能包含非法字符")
            } else {
              val contentFilter = Regex("[~&%]+").containsMatchIn((dialog.contentInput.text).toString())
              if (contentFilter) {
                AppTools.showToast("反馈内容不能包含非法字符")
              } else {
                val service = RankingService()
                val content = dialog.contentInput.text.toString()
                val email = dialog.emailInput.text.toString()
                val callback = FeedbackOrUpdateCallback(dialog)
                val appCode = AppEnv.getAppConfig().getAppId()!!
                val version = AppEnv.getAppVerName()
                val brand = Build.BRAND
                val model = Build.MODEL
                val url = AppService.getUrl("feedback/submit")
                // linkedMapOf keeps the parameters in insertion order.
                val params = linkedMapOf(
                  "appCode" to appCode, "content" to content, "email" to email,
                  "version" to version, "brand" to brand, "model" to model
                )
                SdkExecutors.runParallel(FeedbackPostRunnable(service, url, params, callback))
              }
            }
          }
        }
      }
    }
  }
}
