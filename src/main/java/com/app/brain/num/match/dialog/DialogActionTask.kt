/*
 * Runs a deferred dialog action chosen by mode, casting the target to the dialog type that mode
 * expects; a mismatched target throws ClassCastException.
 */
package com.app.brain.num.match.dialog

import android.view.KeyEvent
import android.view.View

/**
 * 弹窗动作
 */
class DialogActionTask(val target: KeyEvent.Callback,val mode:Int) : Runnable{
    override fun run() {
        when(mode){
            0->{
                val dialog = target as RankingNameEditDialog
                dialog.showTip(dialog)
            }
            1->{
                val trophyDialog = target as CalendarTrophyDialog
                trophyDialog.binding.run {
                    confettiAnimLayout.startEmitting()
                    // The lit trophy of the finished year-month.
                    trophyImageView.trophyInfo = trophyImageView.TrophyStaticInfo().apply {
                        style = 1
                        offset = trophyImageView.width * 0.5f
                        text = trophyDialog.yearMonth
                    }
                    trophyImageView.invalidate()
                    trophyImageView.visibility = View.VISIBLE
                }
            }
            else->{
                (target as ChooseTeamDialog).dismiss()
            }
        }

    }
}
