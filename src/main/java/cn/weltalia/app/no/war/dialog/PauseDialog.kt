/*
 * Builds the pause menu. onInitView styles the buttons and binds the three setting icons to
 * SettingToggleListener indices 0, 1 and 2, which flip the stored settings and call back into the
 * update methods; show repaints all three icons from the stored settings on each display.
 */
package cn.weltalia.app.no.war.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cn.weltalia.app.no.war.NoWarActivity
import cn.weltalia.app.no.war.utils.AppConfigUtil
import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.utils.Tools

/** The pause menu: continue / cancel / close buttons plus music, sound and vibration toggles. */
class PauseDialog(context: NoWarActivity) :
    BaseDialog(context, R.layout.dialog_game_pause_layout) {

    /**
     * Sets the music icon from the given state: the plain drawable when on, the _off variant when
     * off.
     */
    fun updateMusicIcon(on: Boolean) {
        if (on) findViewById<AppCompatImageView>(R.id.ivMusic).setImageResource(R.drawable.ic_music_1)
        else findViewById<AppCompatImageView>(R.id.ivMusic).setImageResource(R.drawable.ic_music_1_off)
    }

    /**
     * Sound uses drawable 1 for on and 2 for off; vibration follows the same pattern.
     */
    fun updateSoundIcon(on: Boolean) {
        if (on) findViewById<AppCompatImageView>(R.id.ivSound).setImageResource(R.drawable.ic_sound_1)
        else findViewById<AppCompatImageView>(R.id.ivSound).setImageResource(R.drawable.ic_sound_2)
    }

    fun updateVibrationIcon(on: Boolean) {
        if (on) findViewById<AppCompatImageView>(R.id.ivVibration).setImageResource(R.drawable.ic_vibration_1)
        else findViewById<AppCompatImageView>(R.id.ivVibration).setImageResource(R.drawable.ic_vibration_2)
    }

    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        Tools.setOnclickBackground(findViewById(R.id.fw_dialog_win_bt_continue), false)
        Tools.setOnclickBackground(findViewById(R.id.fw_dialog_win_bt_cancel), false)
        Tools.setOnclickBackground(findViewById(R.id.fw_dialog_win_bt_close), false)
        Tools.setOnclickBackground(findViewById(R.id.ivMusic), false)
        Tools.setOnclickBackground(findViewById(R.id.ivSound), false)
        Tools.setOnclickBackground(findViewById(R.id.ivVibration), false)
        // These indices must match the music, sound and vibration branches of
        // SettingToggleListener, which casts the dialog back to PauseDialog.
        findViewById<AppCompatImageView>(R.id.ivMusic).setOnClickListener(SettingToggleListener(this, 0))
        findViewById<AppCompatImageView>(R.id.ivSound).setOnClickListener(SettingToggleListener(this, 1))
        findViewById<AppCompatImageView>(R.id.ivVibration).setOnClickListener(SettingToggleListener(this, 2))
    }

    override fun show() {
        super.show()
        // Refreshing here keeps the icons in step with settings changed while the dialog was
        // hidden.
        updateMusicIcon(AppConfigUtil.SETTING_MUSIC_SWITCH.value<Boolean>())
        updateSoundIcon(AppConfigUtil.SETTING_SOUND_SWITCH.value<Boolean>())
        updateVibrationIcon(AppConfigUtil.SETTING_SHOCK_SWITCH.value<Boolean>())
    }
}
