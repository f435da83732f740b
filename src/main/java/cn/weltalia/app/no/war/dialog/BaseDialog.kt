/*
 * Passes each game dialog's layout and the app dialog style to TJDialog, registering no click ids
 * and doing no view setup by default.
 */
package cn.weltalia.app.no.war.dialog

import android.content.Context
import android.view.View
import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.dialog.TJDialog

/** Shared base for the game dialogs; all use the app's dialog style. */
open class BaseDialog(context: Context, layoutId: Int) :
    TJDialog(context, layoutId, R.style.APP_Dialog) {
    override fun onInitClick(): IntArray? = null
    override fun onInitView(baseView: View) {}
}
