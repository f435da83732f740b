/*
 * Logs in through TapTap's TDSUser and builds an AccountInfo from the TDS user fields plus the
 * current TapTap profile. login() starts the SDK flow asking for "public_profile". A fresh login
 * and checkAndLogin's cached user both go through createInfo. When LoginEasy.tapAutoAnti is
 * set, the anti-addiction kit is started with the account id before success is reported. All
 * session state lives in the SDK.
 */
package com.selvinor.easy.login.handler

import android.app.Activity
import android.content.Intent
import com.tapsdk.antiaddictionui.AntiAddictionUIKit
import com.tapsdk.bootstrap.Callback
import com.tapsdk.bootstrap.account.TDSUser
import com.tapsdk.bootstrap.exceptions.TapError
import com.taptap.sdk.Profile
import com.taptap.sdk.TapLoginHelper
import com.selvinor.easy.login.LoginEasy
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener
import com.selvinor.easy.login.utils.LoginLog

class TapTapHandler(private val activity: Activity,
                    private val listener: LoginEasyListener): BaseHandler(activity, listener) {

    /**
     * Returns null when TapLoginHelper has no current profile; login turns that into onFail.
     */
    private fun createInfo(user: TDSUser):AccountInfo?{
        return TapLoginHelper.getCurrentProfile()?.let { profile: Profile ->
            val info = AccountInfo(AccountInfo.TYPE_TAPTAP)
            info.put("objectId",user.objectId)
            info.put("avatar", user.getString("avatar"))
            info.put("nickname",user.getString("nickname"))
            info.put("openid",profile.openid)
            info.put("unionid",profile.unionid)
            info
        }
    }


    override fun checkAndLogin(): Boolean {
        // Returns true, and calls the listener, only when TDSUser has a current user and a
        // profile is also available.
        return TDSUser.currentUser()?.let {
            val info = createInfo(it)
            info?.let { accountInfo ->
                if(LoginEasy.tapAutoAnti){
                    // The anti-addiction startup runs before onSuccess, so it begins before the
                    // caller sees the account.
                    AntiAddictionUIKit.startupWithTapTap(activity,accountInfo.id)
                }
                listener.onSuccess(accountInfo)
            }
            info != null
        }?:false
    }

    override fun isLogin(): Boolean {
        return TDSUser.currentUser() != null
    }

    override fun login() {
        TDSUser.loginWithTapTap(
                activity
                ,object : Callback<TDSUser>() {
            override fun onSuccess(user: TDSUser) {
                val info = createInfo(user)
                if(info == null) {
                    listener.onFail()
                } else {
                    if(LoginEasy.tapAutoAnti){
                        AntiAddictionUIKit.startupWithTapTap(activity,info.id)
                    }
                    listener.onSuccess(info)
                }
            }

            override fun onFail(error: TapError) {
                // Logs the error code and message, together with the error itself, before
                // reporting onFail.
                LoginLog.e("[loginFail]code=" + error.code + ",msg="
                        + error.message.toString(), error)
                listener.onFail()
            }
        }
                ,arrayOf("public_profile")
        )
    }

    override fun logout(function: (Boolean) -> Unit) {
        TDSUser.logOut()
        function.invoke(true)
    }

    /**
     * Nothing is handled here; the SDK callback delivers the login outcome.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }
}
