/*
 * Settings menu dialog built on BaseDialog. It registers six menu rows for click handling. After
 * the base setup, it applies Tools.setOnclickBackground with false to the continue and cancel
 * buttons and to the music, sound and vibration icons.
 */
package cn.weltalia.app.no.war.dialog

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import cn.weltalia.app.no.war.NoWarActivity

import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.utils.Tools

class SettingDialog2(context: NoWarActivity) :
    BaseDialog(context, R.layout.dialog_index_setting_layout) {
    /**
     * Only these six rows are returned for click registration; the buttons and icons styled in
     * onInitView are not in this list.
     */
    override fun onInitClick(): IntArray? {
        return intArrayOf(
            R.id.llMenuMusic,
            R.id.llMenuTutorial,
            R.id.llMenuRate,
            R.id.llMenuAbout,
            R.id.llMenuPrivacy,
            R.id.llMenuTerms,
        )
    }

    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        Tools.setOnclickBackground(findViewById<TextView>(R.id.fw_dialog_win_bt_continue), false)
        Tools.setOnclickBackground(findViewById<TextView>(R.id.fw_dialog_win_bt_cancel), false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.ivMusic), false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.ivSound), false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.ivVibration), false)
    }
}
