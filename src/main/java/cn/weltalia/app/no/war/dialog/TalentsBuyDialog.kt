/*
 * Abstract purchase dialog with two ad-backed options. Subclasses report through isOnceAdReady and
 * isBombAdReady whether each ad can be used. onClick then either dismisses the dialog or shows a
 * no-ad toast and logs an ad_fail event.
 */
package cn.weltalia.app.no.war.dialog

import android.content.Context
import android.view.View

import com.app.core.tools.AppTools
import com.dravorio.island.together.mi.R
import com.app.config.AppABTest

abstract class TalentsBuyDialog(context: Context) : BaseDialog(context, R.layout.dialog_talents_buy_layout) {

    /**
     * Final, so every subclass keeps exactly the two click ids that onClick dispatches on.
     */
    final override fun onInitClick(): IntArray? {
        return intArrayOf(
            R.id.tvBuyOnce, R.id.tvBuyBomb
        )
    }

    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
    }

    override fun onClick(v: View) {
        val id = v.id
        if(id == R.id.tvBuyOnce){
            if(isOnceAdReady()){
                dismiss()
            }else{
                AppTools.showToast(context.getString(R.string.noAd))
                AppABTest.event("ad_fail", "放大镜购买")
            }
        }else if(id == R.id.tvBuyBomb){
            if(isBombAdReady()){
                dismiss()
            }else{
                AppTools.showToast(context.getString(R.string.noAd))
                AppABTest.event("ad_fail", "炸弹购买")
            }
        }else{
            // Any other click id falls back to BaseDialog's own handling.
            super.onClick(v)
        }
    }

    abstract fun isOnceAdReady(): Boolean
    abstract fun isBombAdReady(): Boolean
}
