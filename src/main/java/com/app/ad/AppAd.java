/*
 * Routes banner, interstitial, video and resume-time splash requests through one static AdAdapter,
 * an EmptyAdAdapter until code replaces it. Each show call first asks the optional IAdController
 * unless SceneInfo.isMustBe() is set, then checks adapter readiness, sends an "ad_call" event
 * through MessageBus when PluginChecks.isAutoEventEnabled() and the matching eventConfig flag
 * allow it, and finally delegates to the adapter. onPause and onResume keep activityCount so
 * onResume can detect a return from the background. DefaultAdListener turns adapter callbacks into
 * analytics events and controller notifications.
 */
package com.app.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.ad.adapter.AdAdapter;
import com.app.ad.adapter.EmptyAdAdapter;
import com.app.ad.controller.IAdController;
import com.app.ad.info.AdInfo;
import com.app.ad.info.EventOLConfig;
import com.app.ad.info.SceneInfo;

import ad.listener.AdListener;
import ad.listener.AdResultListener;
import ad.listener.NoOpAdListener;
import ad.listener.ResultCallback;

import app.integration.PluginChecks;

import env.AppEnv;

import message.EventParams;
import message.MessageBus;

import util.UtilsKt;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告统一管理入口
 *
 * 职责：
 * - 提供横幅 / 插屏 / 视频广告展示接口
 * - 回到前台时按条件展示开屏广告
 * - 上报广告调用和回调事件
 */
public class AppAd {
    /**
     * When null, every can-show check is skipped and only the adapter decides readiness.
     */
    @Nullable
    public static IAdController controller;
    /**
     * Shared by all static methods; replacing it changes every later call, including the name in
     * log lines.
     */
    public static AdAdapter<AdInfo> adapter = new EmptyAdAdapter();
    public static final EventOLConfig eventConfig = new EventOLConfig();
    public static final AtomicBoolean loadOnce = new AtomicBoolean(false);
    public static final AdSwitch switchState = new AdSwitch();
    /**
     * Incremented at the end of onResume and decremented in onPause.
     */
    public static int activityCount = 0;
    /**
     * Makes the very first onResume skip the splash check.
     */
    public static boolean firstResume = true;
    /**
     * Defaults to false, so onResume shows no splash until this is set.
     */
    public static boolean splashOnResume = false;

    static {
        new Handler(Looper.getMainLooper());
    }

    @Nullable
    public static AdAdapter<AdInfo> loadAdapter(String className) {
        try {
            return (AdAdapter<AdInfo>) Class.forName(className).newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isInterstitialReady(Context context, @NonNull SceneInfo sceneInfo) {
        // The controller is consulted only for scenes not marked mustBe; when it refuses, the
        // adapter is never queried.
        if (!sceneInfo.isMustBe() && controller != null && !controller.canShowInterstitial(sceneInfo)) {
            UtilsKt.logAd("【canShowInterstitial】" + adapter.getName() + ":" + false + ":不满足广告策略控制器条件");
            return false;
        } else {
            boolean ready = adapter.hasInterstitial(context);
            UtilsKt.logAd("【hasInterstitial】" + adapter.getName() + ":" + ready);
            return ready;
        }
    }

    /**
     * 展示视频广告
     */
    public static boolean showVideo(Context context, @NonNull SceneInfo sceneInfo, AdResultListener<AdInfo> adResultListener) {
        // 只在关闭时回调结果
        LoadCallback adListener = new LoadCallback() {
            @Override
            public final void onAdShowFail(AdInfo info, String message) {}

            @Override
            public final void onAdLoadFail(AdInfo info, String message) {}

            // Only the close callback reaches adResultListener, with the ok flag; show failures, load
            // failures and errors deliver nothing to the caller.
            @Override
            public final void onAdClose(@NonNull AdInfo info, boolean ok) {
                if (adResultListener != null) {
                    adResultListener.onResult(info, ok);
                }
            }

            @Override
            public final void onAdError(AdInfo info, String message) {}
        };
        // 判断视频广告的条件是否满足
        boolean ok = false;
        boolean ready;
        // Same gate as isInterstitialReady, but readiness comes from hasVideo, that is
        // adapter.hasVideo.
        if (!sceneInfo.isMustBe() && controller != null && !controller.canShowVideo(sceneInfo)) {
            UtilsKt.logAd("【canShowVideo】" + adapter.getName() + ":" + false + ":不满足广告策略控制器条件");
            ready = false;
        } else {
            ready = hasVideo(context);
        }

        if (ready) {
            if (PluginChecks.isAutoEventEnabled() && eventConfig.get().onAdCallVideo) {
                EventParams params = new EventParams();
                params.put(sceneInfo.getSceneId(), "scene_id");
                params.put(sceneInfo.getAdId(), "ad_id");
                params.put("video", "ad_type");
                params.put(adapter.hasVideo(context), "has_ad");
                MessageBus.send("ad_call", params);
            }
            // True only when both the gate and adapter.showVideo succeed.
            ok = adapter.showVideo(context, sceneInfo, adListener);
            UtilsKt.logAd("【showVideo】" + adapter.getName() + ":" + ok);
        }
        return ok;
    }

    public static boolean showVideo(Context context, @Nullable String adId, AdResultListener<AdInfo> adResultListener) {
        // mustBe is forced to true, so this overload always bypasses the controller.
        return showVideo(context, new SceneInfo.Builder().setMustBe(true).setAdId(adId).build(), adResultListener);
    }

    /**
     * 展示插屏广告
     */
    public static boolean showInterstitial(Context context, @NonNull SceneInfo sceneInfo, @Nullable ResultCallback<AdInfo> resultCallback) {
        // 上报广告调用事件
        if (PluginChecks.isAutoEventEnabled()) {
            // EventParams.put takes the value first and the key name second throughout this class.
            EventParams params = new EventParams();
            params.put(sceneInfo.getSceneId(), "scene_id");
            params.put(sceneInfo.getAdId(), "ad_id");
            params.put("interstitial", "ad_type");
            params.put("call", "flags");
            MessageBus.send("ad_call", params);
        }
        // 判断广告条件是否满足
        if (!isInterstitialReady(context, sceneInfo)) {
            return false;
        }
        // Reached only for ready ads, unlike the "call" event above, which is sent on every
        // invocation when auto events are enabled.
        if (PluginChecks.isAutoEventEnabled() && eventConfig.get().onAdCallInterstitial) {
            EventParams params = new EventParams();
            params.put(sceneInfo.getSceneId(), "scene_id");
            params.put(sceneInfo.getAdId(), "ad_id");
            params.put("interstitial", "ad_type");
            params.put(adapter.hasInterstitial(context), "has_ad");
            MessageBus.send("ad_call", params);
        }
        boolean ok = adapter.showInterstitial(context, sceneInfo, new ShowCallback() {
            @Override
            public final void onAdShowFail(AdInfo info, String message) {}

            @Override
            public final void onAdLoadFail(AdInfo info, String message) {}

            @Override
            public final void onAdClose(@NonNull AdInfo info, boolean closed) {
                // Fires on every close regardless of the closed flag.
                if (resultCallback != null) {
                    resultCallback.onCallback(info);
                }
            }

            @Override
            public final void onAdError(AdInfo info, String message) {}
        });
        UtilsKt.logAd("【showInterstitial】" + adapter.getName() + ":" + ok);
        return ok;
    }

    public static boolean hasVideo(Context context) {
        // 检查是否有视频广告
        boolean hasAd = adapter.hasVideo(context);
        UtilsKt.logAd("【hasVideo】" + adapter.getName() + ":" + hasAd);
        return hasAd;
    }

    /**
     * 展示横幅广告
     */
    public static boolean showBanner(Context context, ViewGroup viewGroup, @NonNull SceneInfo sceneInfo) {
        boolean ready;
        // 判断广告条件是否满足
        if (!sceneInfo.isMustBe() && controller != null && !controller.canShowBanner(sceneInfo)) {
            UtilsKt.logAd("【canShowBanner】" + adapter.getName() + ":" + false + ":不满足广告策略控制器条件");
            ready = false;
        } else {
            // Readiness and the reported has_ad both use adapter.hasBanner.
            ready = adapter.hasBanner(context);
            UtilsKt.logAd("【hasBanner】" + adapter.getName() + ":" + ready);
        }

        if (!ready) {
            return false;
        } else {
            // 上报广告调用事件
            if (PluginChecks.isAutoEventEnabled() && eventConfig.get().onAdCallBanner) {
                EventParams params = new EventParams();
                params.put(sceneInfo.getSceneId(), "scene_id");
                params.put(sceneInfo.getAdId(), "ad_id");
                params.put("banner", "ad_type");
                params.put(adapter.hasBanner(context), "has_ad");
                MessageBus.send("ad_call", params);
            }
            ready = adapter.showBanner(context, viewGroup, sceneInfo);
            UtilsKt.logAd("【showBanner】" + adapter.getName() + ":" + ready);
            return ready;
        }
    }

    /**
     * 隐藏横幅广告
     */
    public static void hideBanner(Context context) {
        adapter.hideBanner(context);
        UtilsKt.logAd("【hideBanner】" + adapter.getName());
    }

    public static void onCreate(Activity activity) {
        adapter.onCreate(activity);
    }

    public static void onDestroy(Activity activity) {
        adapter.onDestroy(activity);
    }

    public static void onPause(Activity activity) {
        adapter.onPause(activity);
        // When the last resumed activity pauses the count reaches 0, which the next onResume reads
        // as a return from the background.
        activityCount--;
    }

    public static void onResume(Activity activity) {
        adapter.onResume(activity);
        if (!firstResume) {
            // Runs before activityCount++ below. Trace: first onResume skips via firstResume and
            // count becomes 1; going home, onPause makes it 0; coming back, onResume sees 0 and
            // tries the splash, then count returns to 1.
            if (activityCount <= 0) {
                // 退至后台再回到前台时，按条件展示开屏广告
                if (splashOnResume) {
                    // A default-built scene is used, so the controller gate depends on the
                    // builder's default mustBe.
                    SceneInfo sceneInfo = new SceneInfo.Builder().build();
                    boolean ready;
                    if (!sceneInfo.isMustBe() && controller != null && !controller.canShowSplash(sceneInfo)) {
                        UtilsKt.logAd("【canShowSplash】" + adapter.getName() + ":" + false + ":不满足广告策略控制器条件");
                        ready = false;
                    } else {
                        ready = adapter.hasSplash(activity);
                    }
                    // 开始展示开屏广告
                    if (ready) {
                        if (PluginChecks.isAutoEventEnabled() && eventConfig.get().onAdCallSplash) {
                            EventParams params = new EventParams();
                            params.put(sceneInfo.getSceneId(), "scene_id");
                            params.put(sceneInfo.getAdId(), "ad_id");
                            params.put("splash", "ad_type");
                            params.put(adapter.hasSplash(activity), "has_ad");
                            MessageBus.send("ad_call", params);
                        }

                        // The splash goes through adapter.showSplash with a NoOpAdListener, so its
                        // outcome is only logged.
                        boolean ok = adapter.showSplash(activity, sceneInfo, new NoOpAdListener());
                        UtilsKt.logAd("【showSplash】" + adapter.getName() + ":" + ok);
                    }

                }
            }
        }
        // Both updates run on every resume, whether or not a splash was attempted.
        firstResume = false;
        activityCount++;
    }

    /**
     * 视频广告与插屏广告的回调
     */
    public interface LoadCallback extends AdListener<AdInfo> {
    }

    public interface ShowCallback extends AdListener<AdInfo> {
    }

    /**
     * 开关状态，默认为 true
     */
    public static final class AdSwitch {
        public boolean enabled = true;
    }

    /**
     * 广告默认的事件上报
     */
    public static final class DefaultAdListener implements AdListener<AdInfo> {
        /**
         * 发送事件
         *
         * @param info      广告信息。此参数不能为空
         * @param eventName 事件名称
         */
        public static void reportEvent(AdInfo info, String eventName) {
            // info must not be null; scene_id and ad_id are added only when it carries a
            // SceneInfo.
            EventParams params = new EventParams();
            SceneInfo sceneInfo = info.getSceneInfo();
            if (sceneInfo != null) {
                params.put(sceneInfo.getSceneId(), "scene_id");
                params.put(sceneInfo.getAdId(), "ad_id");
            }
            params.put(info.getType(), "ad_type");
            params.put(info.getPlatform(), "ad_provider");
            params.put(info.getCode(), "ad_unit");
            params.put(AppEnv.getAdMediation(), "ad_mediation");
            params.put(info.getRevenuePrice(), "revenue");
            MessageBus.send(eventName, params);
        }

        public final void onAdShowFail(@NonNull AdInfo info, @Nullable String message) {
            if (AppEnv.isDebug()) {
                UtilsKt.logAdError("【onAdShowFail】" + adapter.getName() + ":type=" + info.getType() + ",platform=" + info.getPlatform() + "\n" + message);
            }
            // onAdShowFail and onAdError both report "ad_error" under the same onAdError flag.
            if (PluginChecks.isAutoEventEnabled() && eventConfig.get().onAdError) {
                reportEvent(info, "ad_error");
            }
        }

        /**
         * Logged as a load failure and reported as "ad_load_fail".
         */
        public final void onAdLoadFail(@NonNull AdInfo info, @Nullable String message) {
            if (AppEnv.isDebug()) {
                UtilsKt.logAdError("【onAdLoadFail】" + adapter.getName() + ":type=" + info.getType() + ",platform=" + info.getPlatform() + "\n" + message);
            }
            if (PluginChecks.isAutoEventEnabled() && eventConfig.get().onAdLoadFail) {
                reportEvent(info, "ad_load_fail");
            }
        }

        public final void onAdClose(@NonNull AdInfo info, boolean ok) {
            if (AppEnv.isDebug()) {
                UtilsKt.logAd("【onAdClose】" + adapter.getName() + ":" + ok + ",type=" + info.getType() + ",platform=" + info.getPlatform());
            }
            // "video" closes send neither ad_ok nor ad_cancel; other types pick one by ok, with no
            // eventConfig flag.
            if (PluginChecks.isAutoEventEnabled() && !"video".equals(info.getType())) {
                if (ok) {
                    reportEvent(info, "ad_ok");
                } else {
                    reportEvent(info, "ad_cancel");
                }
            }
            // Without a controller a closed banner is never hidden here; with one, hideBanner runs
            // on the current activity only when canCloseBanner allows.
            if (controller != null) {
                controller.onAdClose(info);
                // 如果是banner则由控制器判断是否可以关闭
                if ("banner".equals(info.getType()) && controller.canCloseBanner()) {
                    hideBanner(AppEnv.currentActivity());
                }
            }
        }

        public final void onAdError(@NonNull AdInfo info, @Nullable String message) {
            if (AppEnv.isDebug()) {
                UtilsKt.logAdError("【onAdError】" + adapter.getName() + ":type=" + info.getType() + ",platform=" + info.getPlatform() + "\n" + message);
            }
            if (PluginChecks.isAutoEventEnabled() && eventConfig.get().onAdError) {
                reportEvent(info, "ad_error");
            }
        }

        /**
         * Clicks, revenue and shows are reported whenever auto events are enabled, with no
         * eventConfig flag.
         */
        public void onAdClick(@NonNull AdInfo info) {
            if (AppEnv.isDebug()) {
                UtilsKt.logAd("【onAdClick】" + adapter.getName() + ":type=" + info.getType() + ",platform=" + info.getPlatform());
            }
            // 上报事件
            if (PluginChecks.isAutoEventEnabled()) {
                reportEvent(info, "ad_click");
            }
        }

        public void onAdLoad(@NonNull AdInfo info) {
            if (AppEnv.isDebug()) {
                UtilsKt.logAd("【onAdLoad】" + adapter.getName() + ":type=" + info.getType() + ",platform=" + info.getPlatform());
            }
            // 上报事件
            if (PluginChecks.isAutoEventEnabled() && eventConfig.get().onAdLoad) {
                reportEvent(info, "ad_load");
            }
        }

        public void onAdLoadStart(@NonNull AdInfo info) {
            if (AppEnv.isDebug()) {
                UtilsKt.logAd("【onAdLoadStart】" + adapter.getName() + ":type=" + info.getType() + ",platform=" + info.getPlatform());
            }
            if (PluginChecks.isAutoEventEnabled() && eventConfig.get().onAdLoadStart) {
                reportEvent(info, "ad_load_start");
            }
        }

        public void onAdRevenuePaid(@NonNull AdInfo info) {
            // 上报事件
            if (PluginChecks.isAutoEventEnabled()) {
                reportEvent(info, "ad_revenue");
            }
        }

        public void onAdShow(@NonNull AdInfo info) {
            if (AppEnv.isDebug()) {
                UtilsKt.logAd("【onAdShow】" + adapter.getName() + ":type=" + info.getType() + ",platform=" + info.getPlatform() + ",code=" + info.getCode());
            }
            if (PluginChecks.isAutoEventEnabled()) {
                reportEvent(info, "ad_show");
            }
            // The controller hears of each show after the event is sent.
            if (controller != null) {
                controller.onAdShow(info);
            }
        }

    }
}
