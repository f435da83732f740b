/*
 * Builds the level skip dialog; its init styles the continue button right after BaseDialog's
 * constructor has run.
 */
package cn.weltalia.app.no.war.dialog

import cn.weltalia.app.no.war.NoWarActivity
import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.utils.Tools

/** Level skip dialog. */
class SkipDialog(context: NoWarActivity) :
    BaseDialog(context, R.layout.dialog_game_skip_layout) {

    init {
        Tools.setOnclickBackground(findViewById(R.id.fw_dialog_win_bt_continue), false)
    }
}
