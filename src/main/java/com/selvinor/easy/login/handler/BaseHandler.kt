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
                99 -> null
                0 -> QQHandler(activity, listener)
                1 -> WeChatHandler(activity, listener)
                2 -> GoogleHandler(LoginEasy.googleClientId, activity, listener)
                3 -> FacebookHandler(activity, listener)
                4 -> OppoHandler(activity, listener)
                5 -> VivoHandler(activity, listener)
                6 -> TapTapHandler(activity, listener)
                else -> null
            }
        }
    }
}
