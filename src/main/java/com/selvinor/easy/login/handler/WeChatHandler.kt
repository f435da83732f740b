/*
 * Sends a WeChat auth request and stores the returned code in shared preferences as the login
 * marker. login() sends a SendAuth.Req, and the response arrives through handlerCode, which is
 * called with the errCode and code. ERR_OK saves the code under "wechat_code" and reports it in
 * AccountInfo under the "openId" key. checkAndLogin and isLogin read that key, and logout clears
 * it and unregisters the app.
 */
package com.selvinor.easy.login.handler

import android.app.Activity
import android.content.Intent
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.selvinor.easy.login.LoginEasy
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener
import com.selvinor.easy.login.utils.Tools

class WeChatHandler(activity: Activity, private val listener: LoginEasyListener): BaseHandler(activity, listener) {
    private val api: IWXAPI = WXAPIFactory.createWXAPI(activity,LoginEasy.weChatAppId,false)
    private val tools:Tools = Tools(activity)
    companion object {
        private const val SHARED_KEY_CODE = "wechat_code"
    }

    init {
        // Registers the app with the same app id the api was created with, before any request is
        // sent.
        api.registerApp(LoginEasy.weChatAppId)
    }

    override fun checkAndLogin(): Boolean {
        val code = tools.getSharedPreferencesValue<String?>(SHARED_KEY_CODE, null)
        // A missing or empty stored code returns false so the caller can start login.
        return if(!code.isNullOrEmpty()){
            val info = AccountInfo(AccountInfo.TYPE_WECHAT)
            info.put("openId", code)
            listener.onSuccess(info)
            true
        } else {
            false
        }
    }


    fun handlerCode(errCode:Int, code:String?) {
        // Error codes other than the three below report onFail.
        when(errCode){
            BaseResp.ErrCode.ERR_OK -> {
                // The code is saved before reporting, so later checkAndLogin calls can succeed
                // without a new auth request.
                tools.setSharedPreferencesValue(SHARED_KEY_CODE, code)
                val info = AccountInfo(AccountInfo.TYPE_WECHAT)
                info.put("openId", code)
                listener.onSuccess(info)
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                listener.onFail()
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                listener.onCancel()
            }
            else -> {
                listener.onFail()
            }
        }

    }

    override fun isLogin(): Boolean {
        val code = tools.getSharedPreferencesValue<String?>(SHARED_KEY_CODE, null)
        // Only null counts as logged out here, while checkAndLogin also treats an empty code as
        // absent.
        return code != null
    }

    override fun login() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test"
        api.registerApp(LoginEasy.weChatAppId)
        api.sendReq(req)
    }

    override fun logout(function: (Boolean) -> Unit) {
        // Writing null restores the value isLogin treats as logged out.
        tools.setSharedPreferencesValue(SHARED_KEY_CODE, null)
        api.unregisterApp()
        function.invoke(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

}
