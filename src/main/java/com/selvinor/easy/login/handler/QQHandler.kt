/*
 * Runs QQ login through the Tencent SDK and turns the result into an AccountInfo for the listener.
 * login() starts the SDK flow, and its result comes back through onActivityResult into
 * LoginIUiListener. That listener saves token, expiry and openid to shared preferences, loads them
 * into mTencent, then asks for the user profile through QueryIUiListener. checkAndLogin reuses a
 * stored session: isLogin loads the saved values into mTencent and checks them before the profile
 * query runs. Failures report onFail and cancellations report onCancel.
 */
package com.selvinor.easy.login.handler

import android.app.Activity
import android.content.Intent
import com.tencent.connect.UserInfo
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.selvinor.easy.login.LoginEasy
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener
import com.selvinor.easy.login.utils.Tools
import org.json.JSONObject

class QQHandler(private val activity: Activity,
                private val listener: LoginEasyListener):BaseHandler(activity, listener) {
    /**
     * Both listeners are created once per handler and reused for every login and query.
     */
    private val loginListener = LoginIUiListener()
    private val queryListener = QueryIUiListener()
    private val tools by lazy {
        Tools(activity)
    }

    /**
     * mTencent holds the session state (token, expiry, openId) shared by the login result, isLogin
     * and toAccountInfo; it is created when the handler is constructed, using the configured QQ
     * app id.
     */
    private var mTencent: Tencent = Tencent.createInstance(LoginEasy.qqAppId, activity.applicationContext)


    inner class LoginIUiListener: IUiListener {
        override fun onComplete(response: Any?) {
            // A null response counts as failure and returns before the type check.
            response?:run{
                listener.onFail()
                return
            }
            // Only a non-empty JSONObject counts as success; any other type, or an empty object,
            // reports onFail.
            if(response is JSONObject && response.length() > 0) {
                utilLoginResult(response)
            } else {
                listener.onFail()
            }
        }

        override fun onError(e: UiError?) {
            listener.onFail()
        }


        override fun onCancel() {
            listener.onCancel()
        }
    }

    inner class QueryIUiListener: IUiListener {
        override fun onComplete(response: Any?) {
            response?:run{
                listener.onFail()
                return
            }
            if(response is JSONObject && response.length() > 0) {
                try {
                    // A "ret" of -1 reports failure; a missing "ret" makes getInt throw, which the
                    // catch below turns into onFail.
                    if(response.getInt("ret") == -1){
                        listener.onFail()
                    } else {
                        // toAccountInfo takes the credentials from mTencent, so it relies on
                        // utilLoginResult or isLogin having set them first.
                        listener.onSuccess(toAccountInfo(response))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    listener.onFail()
                }

            } else {
                listener.onFail()
            }
        }

        override fun onError(e: UiError?) {
            listener.onFail()
        }

        override fun onCancel() {
            listener.onCancel()
        }
    }

    private fun utilLoginResult(obj: JSONObject) {
        val access_token = obj.getString("access_token")
        val expires_in = obj.getString("expires_in")
        val openid = obj.getString("openid")
        // The values are saved and the profile queried only when all three are non-empty;
        // otherwise the method returns without calling the listener.
        if (!access_token.isNullOrEmpty() && !expires_in.isNullOrEmpty() && !openid.isNullOrEmpty()) {
            // isLogin reads these same keys back, so the key names must match there.
            tools.setSharedPreferencesValue("token", access_token)
            tools.setSharedPreferencesValue("expires", expires_in)
            tools.setSharedPreferencesValue("openId", openid)
            // The token and openId must be set before qqToken is read on the next call, or the
            // profile query has no credentials.
            mTencent.setAccessToken(access_token, expires_in)
            mTencent.openId = openid
            //上面已经成功获取到accessToken和openId 所以现在的qqToken是有值的
            UserInfo(activity, mTencent.qqToken).getUserInfo(queryListener)
        }
    }



    /**
     * Profile fields come from the query response, while the credentials come from mTencent's
     * current session; expiresIn is stored as a string.
     */
    private fun toAccountInfo(obj: JSONObject): AccountInfo {
        val figureurl_qq_2 = obj.getString("figureurl_qq_2")
        val nickname = obj.getString("nickname")
        val accessToken = mTencent.accessToken
        val expiresIn = mTencent.expiresIn
        val openId = mTencent.openId
        val appId = mTencent.appId
        return AccountInfo(AccountInfo.TYPE_QQ).put("figureurl_qq_2",figureurl_qq_2)
                .put("nickname",nickname)
                .put("accessToken", accessToken)
                .put("expiresIn",expiresIn.toString())
                .put("openId",openId)
                .put("appId",appId)
    }


    override fun checkAndLogin(): Boolean {
        // True means a profile query was started and its result arrives later through
        // queryListener; false tells the caller to start a fresh login.
        return if(isLogin()) {
            UserInfo(activity, mTencent.qqToken).getUserInfo(queryListener)
            true
        } else {
            false
        }
    }

    override fun isLogin(): Boolean {
        val token = tools.getSharedPreferencesValue("token", "")
        val expires = tools.getSharedPreferencesValue("expires", "")
        val openId = tools.getSharedPreferencesValue("openId", "")
        // The session is checked only when all three stored values are present; this also loads
        // them into mTencent as a side effect.
        if (!token.isNullOrEmpty() && !expires.isNullOrEmpty() && !openId.isNullOrEmpty()) {
            mTencent.setAccessToken(token, expires)
            mTencent.openId = openId
            if (mTencent.checkSessionValid(LoginEasy.qqAppId) && mTencent.isSessionValid) {
                return true
            }
        }
        return false
    }

    override fun login() {
        mTencent.login(activity, "all", loginListener)
    }

    override fun logout(function: (Boolean) -> Unit) {
        mTencent.logout(activity)
        tools.setSharedPreferencesValue("token", "")
        tools.setSharedPreferencesValue("expires", "")
        tools.setSharedPreferencesValue("openId", "")
        // The callback always receives true right after the SDK logout call.
        function.invoke(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //QQ SDK 返回的登录与接口请求的requestCode
        if (requestCode == 10102 || requestCode == 11101) {
            // Both request codes go to loginListener; results with any other code are ignored.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener)
        }
    }


}
