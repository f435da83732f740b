/*
 * Rate prompt dialog on BaseDialog that only adds a Tools.setOnclickBackground call with false to
 * its continue and cancel buttons; it is open so it can be subclassed.
 */
package cn.weltalia.app.no.war.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.utils.Tools

open class RateDialog2(context: Context) : BaseDialog(
    context, R.layout.dialog_rate_layout
) {
    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        Tools.setOnclickBackground(findViewById<TextView>(R.id.fw_dialog_win_bt_continue), false)
        Tools.setOnclickBackground(findViewById<TextView>(R.id.fw_dialog_win_bt_cancel), false)
    }
}
