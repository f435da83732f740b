/*
 * Common base for the per-platform login handlers, plus a factory that picks one by account type.
 * createHandler maps types 0 to 6 to concrete handlers and gives only the Google one
 * LoginEasy.googleClientId. 99 and any other value return null, so callers must check the result.
 */
package com.selvinor.easy.login.handler

import android.app.Activity
import android.content.Context
import android.os.Handler
import com.selvinor.easy.login.LoginEasy
import com.selvinor.easy.login.anno.AccountType
import com.selvinor.easy.login.imp.HandlerImp
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener

abstract class BaseHandler(activity: Activity, listener: LoginEasyListener) : HandlerImp {

    val handler: Handler

    init {
        // Handler() binds to the Looper of the constructing thread, so handlers must be built on a
        // thread that has one, such as the main thread.
        handler = Handler()
    }


    companion object {


        fun init(@AccountType type: Int, context: Context) {
        }

        fun createHandler(@AccountType type: Int, activity: Activity, listener: LoginEasyListener): BaseHandler? {
            return when (type) {
                AccountInfo.TYPE_FAST -> null
                AccountInfo.TYPE_QQ -> QQHandler(activity, listener)
                AccountInfo.TYPE_WECHAT -> WeChatHandler(activity, listener)
                AccountInfo.TYPE_GOOGLE -> GoogleHandler(LoginEasy.googleClientId, activity, listener)
                AccountInfo.TYPE_FACEBOOK -> FacebookHandler(activity, listener)
                AccountInfo.TYPE_OPPO -> OppoHandler(activity, listener)
                AccountInfo.TYPE_VIVO -> VivoHandler(activity, listener)
                AccountInfo.TYPE_TAPTAP -> TapTapHandler(activity, listener)
                else -> null
            }
        }
    }
}
