/*
 * Resolves a config key against the remote-config SDK chosen by the local config mode, treating
 * null or empty strings as absent. Only the huawei branch and unmatched modes reach the fallback
 * chain of Firebase, then Umeng, then Huawei.
 */
package com.app.config

import env.AppEnv
import app.integration.ClassAvailability
import app.integration.PluginChecks
import remote.FirebaseConfig
import remote.HuaweiConfig
import remote.UmengConfig
import com.umeng.cconfig.UMRemoteConfig

object RemoteConfigSource {
    /**
     * 按当前配置模式从对应 SDK 读取远程配置；
     * 未指定模式或华为 SDK 不可用时，依次尝试 Firebase、友盟、华为，都没有值则返回默认值。
     */
    @JvmStatic
    fun getRemoteValue(key: String, defaultValue: String?): String? {
        when (AppEnv.localConfig.getConfigMode()) {
            "firebase" -> {
                if (!PluginChecks.isFirebaseRemoteConfigEnabled()) {
                    return defaultValue
                }
                val value = FirebaseConfig.getValue(key)
                if (value.isEmpty()) {
                    return defaultValue
                }
                return value
            }
            "umeng" -> {
                if (!PluginChecks.isUmengRemoteConfigEnabled()) {
                    return defaultValue
                }
                // 读取 UmengConfig 的静态字段，确保其已完成类初始化
                UmengConfig.initState
                val value: String? = UMRemoteConfig.getInstance().getConfigValue(key)
                if (value == null || value.isEmpty()) {
                    return defaultValue
                }
                return value
            }
            "huawei" -> {
                // HuaweiConfig is touched only when the named class can be loaded; otherwise
                // control falls through to the chain below, whose Huawei step then also finds no
                // class.
                if (ClassAvailability.isClassAvailable("com.huawei.agconnect.remoteconfig.AGConnectConfig")) {
                    val value = HuaweiConfig.getValue(key)
                    if (value == null || value.isEmpty()) {
                        return defaultValue
                    }
                    return value
                }
            }
        }
        // Example: mode "huawei" without the class, with Firebase giving "" and Umeng giving "7",
        // returns "7"; mode "umeng" never reaches this point.
        val firebaseValue =
            if (PluginChecks.isFirebaseRemoteConfigEnabled()) FirebaseConfig.getValue(key) else null
        if (firebaseValue != null && firebaseValue.isNotEmpty()) {
            return firebaseValue
        }
        var umengValue: String? = null
        if (PluginChecks.isUmengRemoteConfigEnabled()) {
            UmengConfig.initState
            umengValue = UMRemoteConfig.getInstance().getConfigValue(key)
        }
        if (umengValue != null && umengValue.isNotEmpty()) {
            return umengValue
        }
        var huaweiValue: String? = null
        if (ClassAvailability.isClassAvailable("com.huawei.agconnect.remoteconfig.AGConnectConfig")) {
            huaweiValue = HuaweiConfig.getValue(key)
        }
        if (huaweiValue != null && huaweiValue.isNotEmpty()) {
            return huaweiValue
        }
        return defaultValue
    }
}
