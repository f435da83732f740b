/*
 * Drives the GameCenterSDK login chain: doLogin, then doGetTokenAndSsoid, then doGetUserInfo, each
 * started from the previous step's success callback. Every JSON field of the user-info reply is
 * copied into an AccountInfo of type 4 together with the token, and only then is loggedIn set.
 * loggedIn lives only in this object, so checkAndLogin and isLogin reflect only logins made
 * through this instance.
 */
package com.selvinor.easy.login.handler

import android.app.Activity
import android.content.Intent
import com.nearme.game.sdk.GameCenterSDK
import com.nearme.game.sdk.callback.ApiCallback
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener
import org.json.JSONObject

class OppoHandler(private val activity: Activity, internal val listener: LoginEasyListener) : BaseHandler(activity, listener) {


    /**
     * Set only after user info arrives and cleared by logout.
     */
    internal var loggedIn = false

    /**
     * On failure the callback gets empty strings and the listener is already told here, so callers
     * need only act on success.
     */
    private fun getTokenAndSSOid(callback: (Boolean, String, String) -> Unit) {
        GameCenterSDK.getInstance().doGetTokenAndSsoid(object : ApiCallback {
            override fun onFailure(message: String, code: Int) {
                callback(false, "", "")
                listener.onFail()
            }

            override fun onSuccess(result: String) {
                try {
                    val jsonObject = JSONObject(result)
                    // getString throws if token or ssoid is missing, which lands in the catch and
                    // counts as failure.
                    val token = jsonObject.getString("token")
                    val ssoid = jsonObject.getString("ssoid")
                    callback(true, token, ssoid)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback(false, "", "")
                    listener.onFail()
                }
            }
        })
    }


    internal fun getUserInfo(token: String, ssoId: String) {
        GameCenterSDK.getInstance().doGetUserInfo(ReqUserInfoParam(token, ssoId), object : ApiCallback {
            override fun onFailure(message: String?, code: Int) {
                listener.onFail()
            }

            override fun onSuccess(result: String) {
                val json = JSONObject(result)
                val info = AccountInfo(AccountInfo.TYPE_OPPO)
                val keys = json.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    // Every value is read with getString, and the token is put after the loop.
                    info.put(key, json.getString(key))
                }
                info.put("token", token)
                listener.onSuccess(info)
                loggedIn = true
            }
        })
    }

    override fun checkAndLogin(): Boolean {
        if (loggedIn) {
            // A previous login through this instance is enough to fetch a fresh token and user
            // info again. True is returned before that result arrives.
            getTokenAndSSOid { isSuccess: Boolean, token: String, ssoid: String ->
                if (isSuccess) {
                    getUserInfo(token, ssoid)
                }
            }
            return true
        }
        return false
    }

    override fun isLogin(): Boolean {
        return loggedIn
    }

    override fun login() {
        GameCenterSDK.getInstance().doLogin(activity, object : ApiCallback {
            override fun onFailure(message: String?, code: Int) {
                listener.onFail()
            }

            override fun onSuccess(result: String) {
                getTokenAndSSOid { isSuccess: Boolean, token: String, ssoid: String ->
                    if (isSuccess) {
                        getUserInfo(token, ssoid)
                    }
                }
            }
        })
    }

    override fun logout(function: (Boolean) -> Unit) {
        // The callback runs before loggedIn is cleared, so isLogin still returns true inside it.
        function.invoke(true)
        loggedIn = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

}
