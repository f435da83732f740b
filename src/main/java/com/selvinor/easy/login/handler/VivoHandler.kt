/*
 * Logs in through the Vivo union SDK. login() registers an account callback that builds an
 * AccountInfo from the user name, openId and token and keeps vivoHasLogin in step with login and
 * logout events. checkAndLogin goes through login(), so the callback is registered before the SDK
 * login starts and its result reaches the listener.
 */
package com.selvinor.easy.login.handler

import android.app.Activity
import android.content.Intent
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener
import com.vivo.unionsdk.open.VivoAccountCallback
import com.vivo.unionsdk.open.VivoUnionSDK

class VivoHandler(private val activity: Activity,private val listener: LoginEasyListener): BaseHandler(activity, listener) {
    /**
     * Held only in memory: it is false for a new handler until onVivoAccountLogin runs, and the
     * logout callback sets it back to false.
     */
    private var vivoHasLogin = false

    override fun checkAndLogin(): Boolean {
        login()
        // Always returns true, whatever the outcome of the login call.
        return true
    }

    override fun isLogin(): Boolean {
        return vivoHasLogin
    }

    override fun login() {
        VivoUnionSDK.registerAccountCallback(activity, object : VivoAccountCallback() {
            override fun onVivoAccountLogin(userName: String, openId: String, token: String) {
                val info = AccountInfo(AccountInfo.TYPE_VIVO)
                info.put("userName", userName)
                info.put("openId", openId)
                info.put("token", token)
                vivoHasLogin = true
                listener.onSuccess(info)
            }

            override fun onVivoAccountLogout(result: Int) {
                vivoHasLogin = false
                listener.onLogout()
            }

            override fun onVivoAccountLoginCancel() {
                listener.onCancel()
            }
        })
        VivoUnionSDK.login(activity)
    }

    override fun logout(function: (Boolean) -> Unit) {
        // Calls no SDK method and always passes true.
        function.invoke(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
