/*
 * Connects UnionAdapter to the MiCommplatform game center SDK. onCreate reports the user's
 * agreement to the SDK. When both the config flag and the adapter's isAutoLogin are true, it also
 * starts a login whose outcome is routed through unionListener. onCallExitDialog hands exit to the
 * SDK and reports the result later through the callback.
 */
package com.app.union.adapter

import android.app.Activity
import android.app.Application
import com.app.union.core.LoginInfo
import com.app.union.core.UnionAdapter
import com.app.union.core.UnionConfig
import com.xiaomi.gamecenter.sdk.MiCommplatform

class MiUnionAdapter : UnionAdapter() {

    override fun onCreate(activity: Activity) {
        MiCommplatform.getInstance().onUserAgreed(activity)
        if (UnionConfig.mi.isAutoLogin && isAutoLogin) {
            MiCommplatform.getInstance().miLogin(activity, object : com.xiaomi.gamecenter.sdk.OnLoginProcessListener {
                override fun finishLoginProcess(code: Int, miAccountInfo: com.xiaomi.gamecenter.sdk.entry.MiAccountInfo?) {
                    when (code) {
                        -12 -> unionListener.onLoginCancel()
                        0 -> {
                            // Fields read from a null account info stay null, and the session id
                            // is stored as the token.
                            unionListener.onLoginSuccess(
                                LoginInfo().also {
                                    it.uid = miAccountInfo?.uid
                                    it.token = miAccountInfo?.sessionId
                                    it.userName = miAccountInfo?.nikename
                                    it.platform = LoginInfo.PLATFORM_MI
                                })
                        }
                        else -> {
                            unionListener.onLoginFail()
                        }
                    }
                }
            })
        }
    }

    override fun onInit(application: Application) {

    }

    override fun onCallExitDialog(activity: Activity, function: (Boolean) -> Unit): Boolean {
        MiCommplatform.getInstance().miAppExit(activity) { recode ->
            if (recode == 10001) {
                function.invoke(true)
            } else {
                function.invoke(false)
            }
        }
        // Returns true at once, before the SDK answers; the callback gets true only when the SDK
        // reports code 10001.
        return true
    }
}
