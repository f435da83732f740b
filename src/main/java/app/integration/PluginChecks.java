/*
 * Decides whether each optional integration is active: a feature counts as on only when its SDK
 * class loads and its plugin flag in the app config is set.
 */
package app.integration;

import env.AppEnv;

public final class PluginChecks {

    public static boolean isAdjustEnabled() {
        // The class probe runs first, so when the SDK is absent the config is never read.
        return ClassAvailability.isClassAvailable("com.adjust.sdk.Adjust")
                && AppEnv.config.getPluginConfig().adjustEnabled;
    }

    public static boolean isAutoEventEnabled() {
        return AppEnv.config.isAutoEvent();
    }

    public static boolean isFirebaseRemoteConfigEnabled() {
        return ClassAvailability.isClassAvailable("com.google.firebase.remoteconfig.FirebaseRemoteConfig")
                && AppEnv.config.getPluginConfig().firebaseEnabled;
    }

    public static boolean isUmengAnalyticsEnabled() {
        return ClassAvailability.isClassAvailable("com.umeng.analytics.MobclickAgent")
                && AppEnv.config.getPluginConfig().umengEnabled;
    }

    public static boolean isUmengRemoteConfigEnabled() {
        // Reads the same flag as the analytics check but probes a different class, so one can be
        // on while the other is off.
        return ClassAvailability.isClassAvailable("com.umeng.cconfig.RemoteConfigSettings")
                && AppEnv.config.getPluginConfig().umengEnabled;
    }
}
