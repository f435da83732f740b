/*
 * Routes clicks from many unrelated views through one View.OnClickListener: the constructor's type
 * picks a branch, and target is cast to the class that branch expects. A target that does not
 * match its type therefore fails with ClassCastException only when the click happens. Each branch
 * works on state held by its target or by shared objects such as LevelManager. An unknown type
 * does nothing.
 */
package cn.weltalia.app.no.war.ui

import android.view.KeyEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import cn.weltalia.app.no.war.canvas.GameViewNew
import cn.weltalia.app.no.war.utils.LevelManager
import com.app.core.tools.AppTools
import android.app.Dialog
import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.Tools
import java.util.Locale
import menu.SettingsMenuView

/**
 * target is typed as KeyEvent.Callback so that views, dialogs and activities can all be passed in,
 * and each branch narrows it with a cast.
 */
class MultiActionClickListener (val target: KeyEvent.Callback, private val type:Int) :View.OnClickListener {
    companion object {
        const val HP_PROTECT = 0
        const val TUTORIALS_TIP = 1
        const val FEEDBACK = 2
        const val NATIVE_AD = 3
        const val DISMISS_DIALOG = 4
    }
    override fun onClick(view: View) {
        when (type) {
            HP_PROTECT -> {
                val hpProgressView = target as HpProgressView
                // The toast appears only while LevelManager.isTutorialLevel() is true, and otherwise
                // the click does nothing.
                if (LevelManager.isTutorialLevel()) {
                    AppTools.showToast(hpProgressView.context.getString(R.string.game_hp_protect))
                }
            }
            // Hides the tutorial and lifts its limits: the course layer gets hasBg false and
            // canTouch true, stepIndex restarts at 0, and the game view's blockedPoints are
            // cleared and mustBePopRow and mustBePopCol are set to -1. When gameLayout is null,
            // only the tutorial views are reset.
            TUTORIALS_TIP -> {
                (target as TutorialsLayout).apply {
                    visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.conTutorialsTipLayout).visibility = View.GONE
                    findViewById<CourseLayerBgView>(R.id.courseLayer).apply {
                        hasBg = false
                        canTouch = true
                    }
                    // 重置教程步骤
                    stepIndex=0
                    gameLayout?.findViewById<GameViewNew>(R.id.gameView)?.apply {
                        blockedPoints.clear()
                    }
                    gameLayout?.findViewById<GameViewNew>(R.id.gameView)?.apply {
                        mustBePopRow=-1
                    }
                    gameLayout?.findViewById<GameViewNew>(R.id.gameView)?.apply {
                        mustBePopCol=-1
                    }
                }
            }
            FEEDBACK -> {
                val menuView = target as SettingsMenuView
                // The feedback mail is sent only when Tools.cantOnclik() returns false.
                if (!Tools.cantOnclik()) {
                    val locale = Locale.getDefault()
                    val title = menuView.context.getString(R.string.feedback_title)
                    // feedback_title is a format string whose argument is "v" plus the app
                    // version, a comma, then the phone type and model.
                    val content = String.format(locale, title,
                        "v" + DeviceUtil.getAppVersion() + "," + DeviceUtil.getPhoneType() + DeviceUtil.getPhoneModel())
                    Tools.feedback(menuView.context, menuView.context.resources.getString(R.string.email), content, "")
                }
            }
            DISMISS_DIALOG -> {
                (target as Dialog).dismiss()
            }
        }
    }
}
