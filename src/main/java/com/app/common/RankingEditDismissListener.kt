/*
 * Refreshes the ranking dialog's name label from the stored ranking name whenever the edit dialog
 * closes; with no stored name the label is cleared.
 */
package com.app.common

import android.content.DialogInterface
import com.app.core.tools.PrefStore

internal class RankingEditDismissListener(
  private val dialog: AppRankingDialog,
) : DialogInterface.OnDismissListener {

  override fun onDismiss(di: DialogInterface?) {
    dialog.binding.tvName.text = PrefStore.getString("app_common_ranking_name", null)
  }
}
