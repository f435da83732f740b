/*
 * Dialog listener that ignores the cancel click, while other callbacks keep the interface
 * defaults.
 */
package cn.weltalia.app.no.war

import android.view.View
import com.tjbaobao.framework.listener.OnTJDialogListener

class ContinueDialogListener : OnTJDialogListener {
    override fun onBtCancelClick(view: View) {
    }
}
