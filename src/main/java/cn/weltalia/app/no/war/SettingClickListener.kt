/*
 * Handles clicks in the settings menu, choosing the behaviour by the action code given at
 * construction. Most actions first check Tools.cantOnclik and do nothing when it returns true;
 * actions 0, 2 and 6 and the fallback skip that check. The sound and vibration toggles persist the
 * new state returned by the activity's icon update. Actions 5 and 8 open a SettingsMenuView, in
 * music or default mode, inside the activity's menu layout.
 */
package cn.weltalia.app.no.war

import android.view.View
import cn.weltalia.app.no.war.utils.AppConfigUtil
import com.app.common.PrivacyDialog
import com.app.sdk.AppRate
import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.utils.Tools
import com.tjbaobao.framework.utils.animOnEnd
import menu.SettingsMenuView

class SettingClickListener (val activity: NoWarActivity, val action:Int): View.OnClickListener {
    override fun onClick(v: View) {
        when(action){
            0 ->{
                // Alpha is reset to 1 first, so the 180 ms fade to 0 always starts fully opaque;
                // the end callback runs once the fade finishes.
                activity.findViewById<View>(R.id.settingBgView).setAlpha(1.0f)
                val animation = activity.findViewById<View>(R.id.settingBgView).animate().alpha(0.0f).setDuration(180).setStartDelay(0)
                animation.animOnEnd(SettingSwapAction(activity))
            }
            1->{
                if (!Tools.cantOnclik()) {
                    PrivacyDialog.startTermActivity(activity)
                }
            }
            2->{
                NoWarActivity.toggleMusic(activity)
            }
            3 ->{
                if (!Tools.cantOnclik()) {
                    // updateSoundIcon returns the new on/off state, and that value is what gets
                    // stored.
                    val voiceOn=activity.updateSoundIcon(true)
                    AppConfigUtil.SETTING_SOUND_SWITCH.value(voiceOn)
                }
            }

            4->{
                if (!Tools.cantOnclik()) {
                    val vibrationOn=activity.updateVibrationIcon(true)
                    AppConfigUtil.SETTING_SHOCK_SWITCH.value(vibrationOn)
                }
            }
            5->{
                if (!Tools.cantOnclik()) {
                    // Built from the clicked view's context, while action 8 uses the activity
                    // itself and the default mode.
                    val menuLayout=SettingsMenuView(v.context,SettingsMenuView.Companion.MODE_MUSIC)
                    activity.startMenuLayout(menuLayout)
                }
            }
            6 ->{
                NoWarActivity.showInfoDialog(activity)
            }
            7->{
                if (!Tools.cantOnclik()) {
                    AppRate.rate()
                }
            }
            9->{
                if (!Tools.cantOnclik()) {
                    PrivacyDialog.startPrivacyActivity(activity)
                }
            }
            8->{
                if (!Tools.cantOnclik()) {
                    val menuLayout=SettingsMenuView(activity)
                    activity.startMenuLayout(menuLayout)
                }
            }
            else->{
                // Any code not listed above, e.g. 10, closes the frame menu.
                activity.finishFrameLayout()
            }
        }
    }
}
