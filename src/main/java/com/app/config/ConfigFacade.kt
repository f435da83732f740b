/*
 * Reads remote config values by key, going through AppABTest once it reports init and otherwise
 * straight to RemoteConfigSource. Every read is logged with the current mode name, and its key is
 * added once to the shared keyRegistry. The typed getters all go through getString, passing their
 * default as text and parsing the result back, so a missing or unparsable value yields the
 * default.
 */
package com.app.config

import env.AppEnv
import registry.KeyRegistry
import java.util.concurrent.atomic.AtomicBoolean
import util.logRemoteConfig

object ConfigFacade {
    private val configMap = HashMap<String, String>()
    val keyRegistry = KeyRegistry()
    val initialized = AtomicBoolean(false)

    val lifecycleMarker: ConfigLifecycle? = ConfigLifecycle()

    interface ConfigMarker

    class ConfigLifecycle : ConfigMarker {
        init {
            System.currentTimeMillis()
        }

        fun syncRegistry() {
            keyRegistry
        }
    }

    fun getConfigModeName(): String {
        return when (AppEnv.localConfig.getConfigMode()) {
            "firebase" -> "Firebase"
            "umeng" -> "友盟"
            "huawei" -> "华为"
            "foreach" -> "自动遍历"
            else -> "未知"
        }
    }

    @JvmStatic
    fun getString(key: String, defaultValue: String?): String? {
        // If AppABTest is set up but its config has not loaded yet, it is first fed the remote
        // value of key ABTest, and that key is registered like any other read.
        val value: String? = if (AppABTest.isInit()) {
            if (!AppABTest.isInitConfigSuccess()) {
                AppABTest.initConfig(RemoteConfigSource.getRemoteValue("ABTest", null))
                registerKey("ABTest")
            }
            AppABTest.getString(key, defaultValue)
        } else {
            RemoteConfigSource.getRemoteValue(key, defaultValue)
        }
        // For this key a present value is logged as asterisks, so it never reaches the log in
        // clear text; a null value is logged as null.
        if (key == "WeltaliaConsolePassword") {
            val safeValue = if (value != null) "***********" else value
            logRemoteConfig(getConfigModeName(), "$key=====>$safeValue")
            registerKey(key)
        } else {
            logRemoteConfig(getConfigModeName(), "$key=====>$value")
            registerKey(key)
        }
        return value
    }

    fun getInt(key: String, defaultValue: Int): Int {
        val strValue = getString(key, defaultValue.toString())
        // Text such as "1.5" or "abc" makes toInt throw NumberFormatException, and the method then
        // returns defaultValue.
        if (strValue.isNullOrEmpty()) return defaultValue
        return try {
            strValue.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            defaultValue
        }
    }

    fun getFloat(key: String, defaultValue: Float): Float {
        val strValue = getString(key, defaultValue.toString())
        if (strValue.isNullOrEmpty()) return defaultValue
        return try {
            strValue.toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
            defaultValue
        }
    }

    fun getBoolean(key: String): Boolean {
        val strValue = getString(key, false.toString())
        if (strValue.isNullOrEmpty()) return false
        return try {
            // toBoolean gives true only for "true" in any letter case; any other text gives false.
            strValue.toBoolean()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }


    /**
     * 记录读取过的配置 key，仅在已初始化时记录，且同一 key 不重复添加
     */
    fun registerKey(key: String) {
        if (AppEnv.isInitialized()) {
            // Locking on keyRegistry means two concurrent reads cannot both add the same key; the
            // duplicate check is a linear scan of entries.
            synchronized(keyRegistry) {
                val entry = KeyRegistry.KeyEntry()
                entry.key = key
                // 检查是否已存在
                if (keyRegistry.entries.any { it.key == key }) return
                keyRegistry.entries.add(entry)
            }
        }
    }
}
