/*
 * Button handler of the ranking name editor: flag 0 confirms the typed name, any other flag
 * cancels.
 */
package com.app.common

import android.view.View

internal class DialogClickListener2(
  private val dialog: AppRankingEditDialog,
  private val flag: Int,
) : View.OnClickListener {

  override fun onClick(v: View?) {
    if (flag == 0) AppRankingEditDialog.onConfirmClick(dialog) else AppRankingEditDialog.onCancelClick(dialog)
  }
}
