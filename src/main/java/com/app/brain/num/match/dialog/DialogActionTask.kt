/*
 * Runs a deferred dialog action chosen by mode, casting the target to the dialog type that mode
 * expects; a mismatched target throws ClassCastException.
 */
package com.app.brain.num.match.dialog

import android.view.KeyEvent
import android.view.View
import cn.weltalia.app.no.war.ui.TaskRunnable
import com.app.brain.num.match.utils.CalendarInfo

/**
 * 弹窗动作
 */
class DialogActionTask(val target: KeyEvent.Callback,val mode:Int) : Runnable{
    override fun run() {
        when(mode){
            0->{
                val task = RankingNameTipTask(target as RankingNameEditDialog)
                task.showTip()
            }
            1->{
                val rankingDialog = target as CalendarTrophyDialog
                rankingDialog.binding.run {
                    panel.show()
                    val yearMonth = CalendarInfo.getInfo().getYearMonth()
                    // The trophy view gets the current year-month through a TaskRunnable posted to
                    // its own UI handler, then becomes visible.
                    val action = TaskRunnable(
                        trophyView,
                        1,
                        yearMonth,
                        1
                    )
                    trophyView.uiHandler.post(action)
                    trophyView.visibility = View.VISIBLE
                }
            }
            else->{
                (target as ChooseTeamDialog).dismiss()
            }
        }

    }
}
