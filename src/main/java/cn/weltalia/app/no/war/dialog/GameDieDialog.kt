/*
 * Builds the game-over dialog: onInitView styles the continue and cancel buttons and makes the
 * dialog non-closable, and each show hides the cancel button and delays it.
 */
package cn.weltalia.app.no.war.dialog

import android.widget.LinearLayout
import cn.weltalia.app.no.war.NoWarActivity
import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.utils.Tools
import com.tjbaobao.framework.utils.animOnEnd
import android.view.View

/** "Game over" dialog with continue and cancel buttons. */
class GameDieDialog(context: NoWarActivity) :
    BaseDialog(context, R.layout.dialog_game_die_layout) {
    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        Tools.setOnclickBackground(findViewById(R.id.fw_dialog_win_bt_continue), false)
        Tools.setOnclickBackground(findViewById(R.id.fw_dialog_win_bt_cancel), false)
        isCantClose()
        setBtClickClose(false)
    }

    override fun show() {
        super.show()
        // the cancel button fades in after a delay and only becomes clickable once it is visible
        val cancel = findViewById<LinearLayout>(R.id.fw_dialog_win_bt_cancel)
        // Clickable is cleared before the fade so a tap on the still-invisible cancel button does
        // nothing; the end callback re-enables it once alpha reaches 1 after the 1500 ms delay.
        cancel.isClickable = false
        cancel.alpha = 0f
        cancel.animate().alpha(1f)
            .setStartDelay(1500)
            .animOnEnd { cancel.isClickable = true }
    }
}
