/*
 * Stand-in for the Vivo union SDK, which no registry serves. login signs in this device's one
 * local Vivo account (an openid made on first use and kept in the app's preferences) with a new
 * token and answers the registered account callback on the main thread.
 */
package com.vivo.unionsdk.open

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.UUID

object VivoUnionSDK {
    private var callback: VivoAccountCallback? = null

    @JvmStatic
    fun registerAccountCallback(activity: Activity, callback: VivoAccountCallback) {
        this.callback = callback
    }

    @JvmStatic
    fun login(activity: Activity) {
        val prefs = activity.getSharedPreferences("vivo_account", Context.MODE_PRIVATE)
        val openId = prefs.getString("openId", null)
            ?: UUID.randomUUID().toString().replace("-", "").also { prefs.edit().putString("openId", it).apply() }
        val token = UUID.randomUUID().toString().replace("-", "")
        Handler(Looper.getMainLooper()).post { callback?.onVivoAccountLogin("Vivo" + openId.take(4), openId, token) }
    }
}
