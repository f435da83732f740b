/*
 * The application environment: the application context, the local config that App fills at start
 * (isInChina, appId, appToken), the app info (version, channel, uuid), the install counter (first
 * install, uid) and the flags the code reads. init runs once per process; it also opens the
 * default PrefStore ("weltalia_sdk", where the install counter keeps its values) and registers
 * ActivityManager for the activity lifecycle, so currentActivity() follows the screens.
 */
package env

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import app.manager.ActivityManager
import com.app.core.tools.PrefStore
import install.InstallCounter
import java.security.MessageDigest
import java.util.Locale
import java.util.TimeZone

object AppEnv {
    private lateinit var context: Context

    /** Filled by App.onCreate before the SDK starts; also read as config and sdkConfig. */
    @JvmField val localConfig = LocalConfig()
    @JvmField val config = localConfig
    @JvmField val sdkConfig = localConfig
    @JvmField val appInfo = AppInfo()
    @JvmField val installCounter = InstallCounter()
    @JvmField val appStatus = AppStatus()

    class LocalConfig {
        @JvmField var isInChina = false
        /** App code the servers know this app by. */
        @JvmField var appId: String? = null
        /** Sent as the token header of every server request. */
        var appToken: String? = null
        /** No analytics or remote-config plugin ships with this app, so all are off. */
        val pluginConfig = PluginConfig()
        fun getAppId() = appId
        fun isAutoEvent() = false
        /** The remote-config backend: "foreach" tries each one present in turn. */
        fun getConfigMode() = "foreach"
    }

    class PluginConfig {
        @JvmField var enabled = false
        @JvmField var adjustEnabled = false
        @JvmField var firebaseEnabled = false
        @JvmField var umengEnabled = false
    }

    class AppInfo {
        var versionCode = 0
        var nowVerName = ""
        /** The store channel: the last part of the package name (…together.mi → "mi"). */
        var channel = ""
        /** The advertising id; none is read on this build. */
        var oaid = ""
        /** The user code of this install (the login uid once a channel login succeeded). */
        val uuid: String get() = installCounter.uid
    }

    /** mode 0 is a normal run. */
    class AppStatus {
        var mode = 0
    }

    /** Runs once per application (again only for another application object, as under tests). */
    @JvmStatic
    fun init(context: Context) {
        val app = context.applicationContext ?: context
        if (isInitialized() && this.context === app) return
        this.context = app
        val info = this.context.packageManager.getPackageInfo(this.context.packageName, 0)
        appInfo.versionCode = info.versionCode
        appInfo.nowVerName = info.versionName ?: ""
        appInfo.channel = this.context.packageName.substringAfterLast('.')
        PrefStore.instance = PrefStore.getInstance(this.context, "weltalia_sdk")
        installCounter.init(this.context, info)
        (this.context as? Application)?.registerActivityLifecycleCallbacks(ActivityManager)
    }

    @JvmStatic
    fun isInitialized() = this::context.isInitialized

    @JvmStatic
    fun getContext(): Context = context

    fun getConfig() = config
    fun getAppConfig() = config
    fun getAppInfo() = appInfo
    fun getUser() = installCounter

    @JvmStatic
    fun currentActivity(): Activity? = ActivityManager.nowActivity

    @JvmStatic
    fun isDebug() = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    /** The event checklist runs in debug builds only. */
    fun isEventEnabled() = isDebug()

    fun isChinese() = Locale.getDefault().language == "zh"

    /** Names are shown as stored in Chinese; elsewhere the default player name is translated. */
    fun isRawNameMode() = isChinese()

    fun isInChina() = localConfig.isInChina

    /** Nothing in this app sells ad removal or a premium version. */
    fun isAdFree() = false
    fun isPremium() = false

    fun getChannel() = appInfo.channel
    fun getVerCode() = appInfo.versionCode
    fun getAppVerName() = appInfo.nowVerName
    fun getToken() = localConfig.appToken ?: ""
    fun getDeviceBrand(): String = Build.BRAND.lowercase(Locale.ROOT)

    /** The ad mediation this build uses: the Xiaomi one. */
    @JvmStatic
    fun getAdMediation() = "mi"

    /** No AB test group is assigned; the union config then uses its "def" block. */
    @JvmStatic
    fun getAbTestGroup() = "def"

    /** Days since 1970-01-01 in the device's time zone. */
    fun getDeviceDate(): Int {
        val now = System.currentTimeMillis()
        return ((now + TimeZone.getDefault().getOffset(now)) / 86_400_000L).toInt()
    }

    /** SHA-1 (hex) of the app's signing certificate, or null when the package carries none. */
    fun getAppSign(): String? {
        @Suppress("DEPRECATION")
        val signatures = context.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
        val cert = signatures?.firstOrNull() ?: return null
        return MessageDigest.getInstance("SHA-1").digest(cert.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    /** AES-128 key of the ranking requests: the MD5 of the app token. */
    fun secretKey(): ByteArray = MessageDigest.getInstance("MD5").digest(getToken().toByteArray())
}
