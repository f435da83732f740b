/*
 * Routes one click by index: 0–2 toggle the music, sound and vibration settings of a PauseDialog
 * and refresh its icon, and any other index dismisses the reward offer of a GameWinDialog. The
 * dialog is cast to the type the index expects, so pairing an index with the other dialog type
 * throws ClassCastException.
 */
package cn.weltalia.app.no.war.dialog

import android.view.View
import android.widget.TextView
import cn.weltalia.app.no.war.utils.AppConfigUtil
import cn.weltalia.app.no.war.utils.MediaPlayerUtil
import com.dravorio.island.together.mi.R

/** Click handlers for the setting toggles of [PauseDialog] and the skip text of [GameWinDialog]. */
internal class SettingToggleListener(val dialog: BaseDialog, val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            // music — release or resume the player, then swap the icon
            0 -> {
                val pauseDialog = dialog as PauseDialog
                // The player is released or resumed by the value before the flip, then the flipped
                // value is stored and drives the icon.
                if (AppConfigUtil.SETTING_MUSIC_SWITCH.value<Boolean>()) {
                    MediaPlayerUtil.create(pauseDialog.context).release()
                } else {
                    MediaPlayerUtil.create(pauseDialog.context).resume()
                }
                AppConfigUtil.SETTING_MUSIC_SWITCH.value(!AppConfigUtil.SETTING_MUSIC_SWITCH.value<Boolean>())
                pauseDialog.updateMusicIcon(AppConfigUtil.SETTING_MUSIC_SWITCH.value<Boolean>())
            }
            // sound — plain persisted toggle
            1 -> {
                val pauseDialog = dialog as PauseDialog
                AppConfigUtil.SETTING_SOUND_SWITCH.value(!AppConfigUtil.SETTING_SOUND_SWITCH.value<Boolean>())
                pauseDialog.updateSoundIcon(AppConfigUtil.SETTING_SOUND_SWITCH.value<Boolean>())
            }
            // vibration
            2 -> {
                val pauseDialog = dialog as PauseDialog
                AppConfigUtil.SETTING_SHOCK_SWITCH.value(!AppConfigUtil.SETTING_SHOCK_SWITCH.value<Boolean>())
                pauseDialog.updateVibrationIcon(AppConfigUtil.SETTING_SHOCK_SWITCH.value<Boolean>())
            }
            // index 3 — "I don't need it" on the victory dialog dismisses the reward offer
            else -> {
                val winDialog = dialog as GameWinDialog
                // Clears the listener so repeated taps do nothing; hideReward clears it again
                // before fading the offer out.
                winDialog.findViewById<TextView>(R.id.tvIDontNeed).setOnClickListener(null)
                winDialog.hideReward()
            }
        }
    }
}
