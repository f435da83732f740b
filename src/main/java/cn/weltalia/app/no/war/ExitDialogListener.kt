/*
 * Handles the exit dialog. The cancel button calls exitGame on the activity, and continue or other
 * clicks get only the base listener's handling.
 */
package cn.weltalia.app.no.war

import android.view.View
import com.tjbaobao.framework.listener.OnTJDialogListener

class ExitDialogListener(private val activity:NoWarActivity) : OnTJDialogListener {
    override fun onTJClick(view: View): Int {
        when(view.id)
        {
        }
        return super.onTJClick(view)
    }

    override fun onBtContinueClick(view: View) {
    }

    override fun onBtCancelClick(view: View) {
        activity.exitGame()
    }
}
