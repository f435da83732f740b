/*
 * Starts the app's SDK modules and passes Activity callbacks on to them; init takes the
 * Application and the other methods take an Activity. init sets the ad adapter and its listener
 * before the adapter starts, then starts ABTest, status, union config, the union adapter and
 * analysis in that order, and counts active days. The shared state lives in those modules and in
 * PrefStore.
 */
package com.app.sdk

import android.app.Activity
import android.app.Application
import com.app.ad.AppAd
import com.app.ad.adapter.mi.MiAdapter
import com.app.analysis.AppAnalysis
import com.app.common.PrivacyDialog
import com.app.config.AppABTest
import com.app.core.tools.PrefStore
import com.app.status.AppStatus
import com.app.union.UnionManager
import com.app.union.adapter.MiUnionAdapter
import com.app.union.core.UnionConfig
import env.AppEnv
import privacy.PrivacyCallback

/**
 * SDK 统一入口: 应用启动时选定并初始化广告(小米渠道用小米广告)、ABTest 与状态上报，
 * 以及渠道登录(小米联运)；把 Activity 生命周期转给广告，创建时启动渠道登录(需已同意隐私协议)；隐私协议的同意状态存在默认 PrefStore 的 is_agree_privacy 中。
 */
object AppSdk {
    private const val KEY_AGREE_PRIVACY = "is_agree_privacy"

    fun init(app: Application) {
        // loadAdapter may return null; ?.let then leaves AppAd.adapter as it was.
        AppAd.loadAdapter(MiAdapter::class.java.name)?.let { AppAd.adapter = it }
        AppAd.adapter.setLoadListener(AppAd.DefaultAdListener())
        AppAd.adapter.init(app)
        AppABTest.init(app)
        AppStatus.init()
        UnionConfig.init(app)
        UnionManager.mUnionAdapter = UnionManager.createAdapter(MiUnionAdapter::class.java.name)
        // A missing appId is passed as an empty string.
        AppAnalysis.init(app, AppEnv.localConfig.appId ?: "")
        // 活跃天数(评分弹窗按它选时机)：每个新的一天第一次启动时加一
        if (PrefStore.getInt("app_sdk_active_date", 0) != AppEnv.getDeviceDate()) {
            // Example: launches on days A, A, B take the active-day count from 0 to 1, 1, 2.
            PrefStore.putInt("app_sdk_active_date", AppEnv.getDeviceDate())
            PrefStore.putInt("app_sdk_active_days", PrefStore.getInt("app_sdk_active_days", 0) + 1)
        }
    }

    fun onCreate(activity: Activity) {
        AppAd.onCreate(activity)
        UnionManager.onCreate(activity)
    }

    fun onResume(activity: Activity) = AppAd.onResume(activity)

    fun onPause(activity: Activity) = AppAd.onPause(activity)

    fun onDestroy(activity: Activity) = AppAd.onDestroy(activity)

    // 广告与配置没有需要在退出时释放的内容，onDestroy 已处理
    fun exit(activity: Activity) {
    }

    fun isAgreePrivacy(): Boolean = PrefStore.getBoolean(KEY_AGREE_PRIVACY)

    fun agreePrivacy(activity: Activity) {
        // The flag is stored before UnionManager is told, so isAgreePrivacy already reads true
        // inside onPrivacyAgreed.
        PrefStore.putBoolean(KEY_AGREE_PRIVACY, true)
        UnionManager.onPrivacyAgreed(activity)
    }

    // 隐私协议弹窗：同意后记下同意状态
    fun showPrivacyDialog(activity: Activity, callback: PrivacyCallback) {
        PrivacyDialog.show(activity, object : PrivacyDialog.Callback {
            override fun onAccept() {
                agreePrivacy(activity)
                callback.onAccept()
            }

            // Exit stores nothing, so the flag keeps its previous value.
            override fun onExit() = callback.onRefuse()
        })
    }
}
