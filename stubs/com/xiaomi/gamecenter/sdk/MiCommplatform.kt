/*
 * Stand-in for the Xiaomi game centre SDK (MiCommplatform), which no registry serves. miLogin
 * signs in this device's one local account (a uid made on first use and kept in the app's
 * preferences, a nickname, a new session id per login) and answers code 0 on the main thread;
 * miAppExit asks in a plain dialog and answers the exit code 10001 only when the user confirms.
 */
package com.xiaomi.gamecenter.sdk

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo
import java.util.UUID
import kotlin.random.Random

class MiCommplatform private constructor() {

    fun onUserAgreed(activity: Activity) {}

    fun miLogin(activity: Activity, listener: OnLoginProcessListener) {
        val prefs = activity.getSharedPreferences("mi_game_center_account", Context.MODE_PRIVATE)
        val uid = prefs.getString("uid", null)
            ?: Random.nextLong(1_000_000_000L, 9_999_999_999L).toString().also { prefs.edit().putString("uid", it).apply() }
        val account = MiAccountInfo(uid, UUID.randomUUID().toString(), "Mi" + uid.takeLast(4))
        Handler(Looper.getMainLooper()).post { listener.finishLoginProcess(0, account) }
    }

    fun miAppExit(activity: Activity, listener: (Int) -> Unit) {
        AlertDialog.Builder(activity)
            .setMessage("Exit the game?")
            .setPositiveButton("Exit") { _, _ -> listener(10001) }
            .setNegativeButton("Cancel", null)
            .show()
    }

    companion object {
        private val instance = MiCommplatform()

        @JvmStatic
        fun getInstance() = instance
    }
}
