/*
 * Rating dialog with two outcomes. Confirm runs the caller's callback, opens the app rating flow
 * and logs a rate event. Cancel opens an email feedback form addressed to the app's email string
 * resource. Both paths tag their analytics event with the global level number, so ratings and
 * feedback can be told apart by prefix.
 */
package cn.weltalia.app.no.war

import android.view.View
import cn.weltalia.app.no.war.dialog.RateDialog2
import cn.weltalia.app.no.war.utils.LevelManager
import com.app.sdk.AppRate
import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.Tools
import com.app.config.AppABTest
import env.AppEnv
import java.util.Locale

class FeedbackRateDialog(private val activity:NoWarActivity, callback: () -> Unit) : RateDialog2(activity) {
    /**
     * The callback runs only on the confirm path, before the rating flow starts.
     */
    private val callback: () -> Unit
    init{
        this.callback=callback
    }
    override fun onBtContinueClick(view: View) {
        super.onBtContinueClick(view)
        callback.invoke()
        AppRate.rate()
        AppABTest.event("rate" ,"rate:"+LevelManager.getGlobalLevelNumber())
    }

    override fun onBtCancelClick(view: View) {
        super.onBtCancelClick(view)
        val appVersion = DeviceUtil.getAppVersion()
        val phoneType = DeviceUtil.getPhoneType() + DeviceUtil.getPhoneModel()
        val string = context.getString(R.string.feedback_title)
        // Fills the feedback_title format with a single argument of the form v<version>,<phone
        // type and model>, formatted for the default locale.
        val feedbackTile = String.format(Locale.getDefault(),string,"v${appVersion},${phoneType}")
        Tools.feedback(
            context,
            context.resources.getString(R.string.email), feedbackTile, ""
        )
        AppABTest.event("rate" ,"feedback:"+LevelManager.getGlobalLevelNumber())
    }
}
