/*
 * What the app knows about this install: the version and time of the first run, the current
 * version, and the user id (a random one until a channel login gives the account's uid). Kept in
 * the "weltalia_sdk" preferences; the uid under weltalia_sdk_uuid, the key the login writes.
 */
package install

import android.content.Context
import android.content.pm.PackageInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class InstallCounter {
    @JvmField var firstVersionCode = 0
    @JvmField var firstVersionName = ""
    @JvmField var firstTime = 0L
    @JvmField var firstDate = ""
    @JvmField var currentVersionCode = 0
    @JvmField var currentVersionName = ""
    @JvmField var uid = ""

    /** Milliseconds since the first run. */
    val installDuration: Long get() = System.currentTimeMillis() - firstTime

    fun getUserId() = uid

    fun init(context: Context, info: PackageInfo) {
        val prefs = context.getSharedPreferences("weltalia_sdk", Context.MODE_PRIVATE)
        currentVersionCode = info.versionCode
        currentVersionName = info.versionName ?: ""
        if (!prefs.contains("weltalia_sdk_first_time")) {
            val now = System.currentTimeMillis()
            prefs.edit().putLong("weltalia_sdk_first_time", now)
                .putInt("weltalia_sdk_first_ver_code", currentVersionCode)
                .putString("weltalia_sdk_first_ver_name", currentVersionName)
                .putString("weltalia_sdk_first_date", SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(now)))
                .putString("weltalia_sdk_uuid", prefs.getString("weltalia_sdk_uuid", null) ?: UUID.randomUUID().toString())
                .apply()
        }
        firstTime = prefs.getLong("weltalia_sdk_first_time", 0L)
        firstVersionCode = prefs.getInt("weltalia_sdk_first_ver_code", 0)
        firstVersionName = prefs.getString("weltalia_sdk_first_ver_name", "") ?: ""
        firstDate = prefs.getString("weltalia_sdk_first_date", "") ?: ""
        uid = prefs.getString("weltalia_sdk_uuid", "") ?: ""
    }
}
