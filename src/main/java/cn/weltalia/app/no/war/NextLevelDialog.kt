/*
 * Yes/no dialog whose confirm button resets level progress through LevelManager after the base
 * dialog handling runs.
 */
package cn.weltalia.app.no.war

import android.view.View
import cn.weltalia.app.no.war.dialog.YesNoDialog
import cn.weltalia.app.no.war.utils.LevelManager
import com.tjbaobao.framework.base.BaseActivity

class NextLevelDialog(activity: BaseActivity):YesNoDialog(activity)
{
    override fun onBtContinueClick(view: View) {
        super.onBtContinueClick(view)
        LevelManager.resetLevels()
    }
}
