/*
 * Closes the settings page by sliding it right while the index layout slides back in, then runs
 * SettingClosedAction to clear isSettingOpen.
 */
package cn.weltalia.app.no.war

import android.view.View
import cn.weltalia.app.no.war.ui.IndexLayout
import com.dravorio.island.together.mi.R

class SettingSwapAction(
    private val activity: NoWarActivity
) : () -> Unit {
    override fun invoke() {
        NoWarActivity.finishLayout(
            activity.findViewById<View>(R.id.settingLayout),
            activity.findViewById<IndexLayout>(R.id.indexLayout),
            SettingClosedAction(activity)
        )
    }
}
