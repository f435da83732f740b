/*
 * Handles the out-of-HP dialog. Continue plays a rewarded video that revives the player through
 * AdRewardListener, and cancel closes the dialog and leaves the game.
 */
package cn.weltalia.app.no.war

import android.view.View
import com.app.ad.AppAd
import com.app.core.tools.AppTools
import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.listener.OnTJDialogListener
import com.app.config.AppABTest

class HpRefillDialogListener(private val activity:NoWarActivity):OnTJDialogListener
{
    override fun onBtContinueClick(view: View)
    {
        // When showVideo returns false, no ad was shown, so a toast appears and the failure is
        // logged.
        if(!AppAd.showVideo(activity,"满血复活", AdRewardListener(activity,4)))
        {
            val noAdStr=activity.getString(R.string.noAd)
            AppTools.showToast(noAdStr)
            AppABTest.event("ad_fail","满血复活")
        }
    }

    override fun onBtCancelClick(view: View)
    {
        activity.gameDieDialog.dismiss()
        activity.exitGame()
    }



}
