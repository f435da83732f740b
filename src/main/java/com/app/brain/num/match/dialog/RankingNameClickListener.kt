/*
 * Handles the button on the name-edit dialog. In mode 0, a name of 1 to 15 characters is sent for
 * renaming; every mode then closes the dialog.
 */
package com.app.brain.num.match.dialog

import android.view.View

/**
 * 点击事件
 */
class RankingNameClickListener(val dialog: RankingNameEditDialog,val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (mode == 0){
            val name = dialog.binding.etName.text.toString()
            if (name.isNotEmpty() && name.length < 16){
                RankingDialog.rankingService.rename(name)
            }
            dialog.dismiss()
        }else{
            dialog.dismiss()
        }

    }
}
