/*
 * Receives the result the WeChat SDK delivers to this activity as an intent, passes it to
 * LoginEasy and closes itself. onCreate creates the API lazily with LoginEasy.weChatAppId and
 * hands the intent to handleIntent, which calls back into the inner handler. Every non-null
 * request or response ends with finish().
 */
package com.selvinor.easy.login.activity

import android.app.Activity
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.selvinor.easy.login.LoginEasy

class WXActivity : Activity() {

    private val api: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(this, LoginEasy.weChatAppId, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api.handleIntent(intent, MyIWXAPIEventHandler())
    }

    inner class MyIWXAPIEventHandler : IWXAPIEventHandler {

        override fun onReq(baseReq: BaseReq?) {
            baseReq ?: return
            finish()
        }


        override fun onResp(baseResp: BaseResp?) {
            baseResp ?: return
            when (baseResp.errCode) {
                // Denied and cancelled are both reported with their error code and a null code, so
                // the receiver can tell them apart only by errCode.
                BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    LoginEasy.callbackWeChat(baseResp.errCode, null)
                }
                BaseResp.ErrCode.ERR_OK -> {
                    // Only auth responses carry a code. Other successful response types report
                    // nothing but still close the activity.
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                        //回调 授权code
                        val code = (baseResp as SendAuth.Resp).code
                        LoginEasy.callbackWeChat(baseResp.errCode, code)
                    }
                }
                else -> {
                    LoginEasy.callbackWeChat(baseResp.errCode, null)
                }
            }
            finish()
        }
    }
}
