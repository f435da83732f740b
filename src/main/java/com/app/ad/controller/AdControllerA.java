/*
 * Decides whether each ad format may be shown, using a control config parsed lazily from a JSON
 * string or a subclass default, plus in-memory timers and counters. The can-show checks only read
 * that state; onAdShow and onAdClose are what move it, so callers must report shows and closes for
 * cooldowns and skip counts to advance. Interstitial and interstitial video share one cooldown
 * clock, one skip counter and one first-show flag. Closing an interstitial or rewarded video also
 * restarts the splash cooldown. All state lives in this instance and is lost with it.
 */
package com.app.ad.controller;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.ad.info.AdInfo;
import com.app.ad.info.SceneInfo;
import com.app.config.ConfigFacade;
import com.app.core.tools.GsonProvider;
import com.app.event.info.AdEventInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import analytics.Analytics;
import util.UtilsKt;

/**
 * 广告控制器
 * <p>
 * 使用CD, 缓存广告方案
 */
public abstract class AdControllerA implements IAdController {
    /**
     * 关卡号
     */
    public abstract int onGetLevelNum();

    /**
     * 默认配置
     */
    public abstract CtrlConfig onGetDefConfig();

    /**
     * Parses the JSON only until one parse succeeds; while mConfig stays null every call reads the
     * JSON again and otherwise returns the cached subclass default, so that default object, with
     * its timers and _isFirst flag, keeps being used until real config arrives.
     */
    private @Nullable
    CtrlConfig initConfig() {
        if (mConfig == null) {
            String json = onGetConfigJson();
            if (json == null || json.isEmpty()) {
            } else {
                mConfig = CtrlConfig.formJson(json);
            }
        }
        if (mConfig == null) {
            if (mDefConfig == null) {
                mDefConfig = onGetDefConfig();
            }
            return mDefConfig;
        }
        return mConfig;
    }

    /**
     * A mustBe scene bypasses everything; otherwise the banner switch, then the close cooldown,
     * decide.
     */
    @Override
    public boolean canShowBanner(@NonNull SceneInfo scene) {
        if (scene.isMustBe()) {
            return true;
        }
        CtrlConfig config = initConfig();
        if (config != null) {
            if (!config.bannerCtrl.mSwitch) {
                UtilsKt.logAd("【canShowBanner】该广告位已被关闭");
                return false;
            }
            long afBannerTime = config.cdTimeOnClose * 1000L;
            // Example: cdTimeOnClose 60 and a banner closed 20 s ago give surplus 60000 - 20000 =
            // 40000 ms, so the check refuses and logs 40 seconds left.
            long surplus = afBannerTime - (System.currentTimeMillis() - firstTimeBanner);
            // firstTimeBanner stays 0 until a banner close is reported while cdTimeOnClose is
            // above 0, so no close cooldown applies before that.
            if (firstTimeBanner > 0 && surplus > 0) {
                UtilsKt.logAd("【canShowBanner】banner前面被关闭，如今CD剩余" + surplus / 1000
                    + "秒");
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike the other checks, a mustBe scene gets no bypass here, and a pass does not restart the
     * cooldown; only onAdClose for splash, interstitial or rewarded video moves _firstTime.
     */
    @Override
    public boolean canShowSplash(@NonNull SceneInfo scene) {
        CtrlConfig config = initConfig();
        if (config != null) {
            CtrlConfig.SplashCtrl splashCtrl = config.splashCtrl;
            if (!splashCtrl.mSwitch) {
                UtilsKt.logAd("【canShowSplash】该广告位已被关闭");
                return false;
            }
            // The first check on a given config object passes regardless of time and clears the
            // flag, so a newly parsed config grants one more immediate splash.
            if (splashCtrl._isFirst) {
                splashCtrl._isFirst = false;
                return true;
            }
            // Whole seconds since _firstTime. Example: cdTime 30 and 12 s elapsed leave 18 s, so
            // the check refuses.
            long diffTime = (System.currentTimeMillis() - splashCtrl._firstTime) / 1000;
            long defTime = splashCtrl.cdTime;
            if (diffTime < defTime) {
                UtilsKt.logAd("【canShowSplash】开屏CD剩余:" + (defTime - diffTime) + "秒");
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Count of upcoming interstitial checks to refuse; set by onAdShow from step or by onAdClose
     * from afVideoStep, and consumed one per refused check.
     */
    private int mInsStep = 0;
    /**
     * True until the first interstitial pass, and selects firstCdTime over cdTime for the
     * cooldown.
     */
    private boolean isFirstShow = true;

    /**
     * Checks run in order: mustBe bypass, switch, level floor, skip counter, then cooldown; past
     * the bypass only the cooldown stage can return true.
     */
    @Override
    public boolean canShowInterstitial(@NonNull SceneInfo scene) {
        if (scene.isMustBe()) {
            return true;
        }
        initConfig();
        CtrlConfig config = initConfig();
        if (config == null) {
            return true;
        }
        if (!config.insCtrl.mSwitch) {
            UtilsKt.logAd("【canShowInterstitial】该广告位已被关闭");
            return false;
        }
        // A level of -1 turns the floor off. Example: offset 3 refuses level 2 and lets level 3
        // continue.
        int levelNum = onGetLevelNum();
        if (levelNum > -1 && levelNum < config.insCtrl.offset) {
            UtilsKt.logAd("【canShowInterstitial】关卡数限制:" + levelNum + "/" + config.insCtrl.offset);
            return false;
        }
        // Example: with isFirstShow set, firstCdTime 30 and 12 s since firstTime, the check
        // refuses with 18 s left and logs an ad_call event flagged cd. firstTime starts at
        // construction, so the first interstitial waits firstCdTime from then.
        if (mInsStep <= 0) {
            long diffTime = (System.currentTimeMillis() - firstTime) / 1000;
            long defTime = isFirstShow ? config.insCtrl.firstCdTime : config.insCtrl.cdTime;
            if (diffTime < defTime) {
                UtilsKt.logAd("【canShowInterstitial】插屏CD剩余:" + (defTime - diffTime) + "秒");
                Analytics.logEvent(new AdEventInfo.Builder("ad_call")
                    .setAdType("interstitial")
                    .setFlags("cd")
                    .build());
                return false;
            }
            // Cleared on a pass rather than on a close, so the cooldown that follows the first
            // shown interstitial already uses cdTime.
            isFirstShow = false;
            return true;
        }
        // Example: a skip count of 2 refuses the next two checks (2 to 1, then 1 to 0); the third
        // goes on to the cooldown.
        mInsStep -= 1;
        UtilsKt.logAd("【canShowInterstitial】剩余免广告次数:" + mInsStep);
        return false;
    }

    /**
     * Adds its own switch, then delegates, so a call here reads and changes the same counter,
     * clock and first-show flag as plain interstitials.
     */
    @Override
    public boolean canShowInterstitialVideo(@NonNull SceneInfo scene) {
        if (scene.isMustBe()) return true;
        CtrlConfig config = initConfig();
        if (config != null) {
            if (!config.insVideoCtrl.mSwitch) {
                UtilsKt.logAd("【canShowInterstitialVideo】该广告位已被关闭");
                return false;
            }
        }
        //处理逻辑和普通插屏一样
        return canShowInterstitial(scene);
    }

    /**
     * 视频
     */
    @Override
    public boolean canShowVideo(@NonNull SceneInfo scene) {
        // Rewarded video is gated only by the bypass and its switch; no cooldown applies.
        if (scene.isMustBe()) return true;
        CtrlConfig config = initConfig();
        if (config != null) {
            if (!config.videoCtrl.mSwitch) {
                UtilsKt.logAd("【canShowVideo】该广告位已被关闭");
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canShowNative(@NonNull SceneInfo scene) {
        if (scene.isMustBe()) return true;
        CtrlConfig config = initConfig();
        if (config != null) {
            if (!config.nativeCtrl.mSwitch) {
                UtilsKt.logAd("【canShowNative】该广告位已被关闭");
                return false;
            }
        }
        return true;
    }

    /**
     * Time of the last banner close counted for the cooldown; 0 means none yet.
     */
    private long firstTimeBanner = 0;
    /**
     * Start of the interstitial cooldown, set at construction and moved only by onAdClose.
     */
    private long firstTime = System.currentTimeMillis();

    /**
     * Type strings must match exactly; any other type changes nothing.
     */
    @Override
    public void onAdClose(AdInfo ad) {
        // 插屏，视屏，banner，原生 设置CD 广告开屏
        if ("interstitial".equals(ad.getType()) || "interstitial_video".equals(ad.getType())) {
            firstTime = System.currentTimeMillis();
            // This branch and the video branch read the config through initConfig, so the
            // default config applies here until real config arrives.
            CtrlConfig config = initConfig();
            if (config != null) {
                UtilsKt.logAd("看了插屏，CD重置为" + (isFirstShow ? config.insCtrl.firstCdTime : config.insCtrl.cdTime) + "秒");
                // Restarts the splash cooldown from the same instant as the interstitial one.
                config.splashCtrl._firstTime = firstTime;
                UtilsKt.logAd("看了插屏，开屏CD重置为" + config.splashCtrl.cdTime + "秒");
            }
        } else if ("video".equals(ad.getType())) {
            CtrlConfig config = initConfig();
            // Shortens the interstitial cooldown so at least afVideoTime seconds remain. Example:
            // cooldown 60 and afVideoTime 20 cap elapsed time at 40000 ms; 55 s elapsed becomes 40
            // s, leaving 20 s, while 10 s elapsed stays 10 s, leaving 50 s. If afVideoTime exceeds
            // the cooldown the cap is negative, clamps to 0, and the full cooldown restarts.
            if (config != null) {
                // 已过时间的上限(毫秒)
                long maxMillis = ((isFirstShow ? config.insCtrl.firstCdTime : config.insCtrl.cdTime)
                    - config.insCtrl.afVideoTime) * 1000L;
                // 已过毫秒, 不小于0, 不大于上限
                maxMillis = Math.max(0, Math.min(System.currentTimeMillis() - firstTime, maxMillis));
                // 重新计时, 使插屏CD至少剩余afVideoTime秒
                firstTime = System.currentTimeMillis() - maxMillis;
                if (config.insCtrl.afVideoTime > 0) {
                    UtilsKt.logAd("看了激励视频，免插屏" + config.insCtrl.afVideoTime + "秒");
                }
                if (config.insCtrl.afVideoStep > 0) {
                    // Overwrites any pending skip count rather than adding to it.
                    mInsStep = config.insCtrl.afVideoStep;
                    UtilsKt.logAd("看了激励视频，免插屏" + config.insCtrl.afVideoStep + "个");
                }
                config.splashCtrl._firstTime = firstTime;
                UtilsKt.logAd("看了激励视频，开屏CD重置为" + config.splashCtrl.cdTime + "秒");
            }
        } else if ("banner".equals(ad.getType())) {
            CtrlConfig config = initConfig();
            if (config != null) {
                if (config.cdTimeOnClose > 0) {
                    // Without a positive cdTimeOnClose the close is not recorded, so canShowBanner
                    // keeps allowing banners.
                    firstTimeBanner = System.currentTimeMillis();
                }
            }
        } else if ("splash".equals(ad.getType())) {
            CtrlConfig config = initConfig();
            if (config != null) {
                config.splashCtrl._firstTime = System.currentTimeMillis();
                UtilsKt.logAd("看了开屏，CD重置为" + config.splashCtrl.cdTime + "秒");
            }
        }
    }

    @Override
    public boolean canCloseBanner() {
        CtrlConfig config = initConfig();
        // True only when a positive close cooldown is configured.
        return config != null && config.cdTimeOnClose > 0;
    }

    /**
     * Arms the skip counter only when it is already 0, so a show while skips remain does not
     * restart them.
     */
    @Override
    public void onAdShow(AdInfo ad) {
        if (ad.getType().equals("interstitial")
            || "interstitial_video".equals(ad.getType())) {
            if (mInsStep == 0) {
                CtrlConfig config = initConfig();
                if (config == null) return;
                // Example: step 3 makes the next three interstitial checks refuse.
                if (config.insCtrl.step > 0) {
                    mInsStep = config.insCtrl.step;
                }
            }
        }
    }

    /**
     * 广告配置开关检查
     */
    @Override
    public boolean onCheck() {
        CtrlConfig config = initConfig();
        // True with no config or when all five listed switches are on; insVideoCtrl is not part of
        // this check.
        return config == null ||
            (config.insCtrl.mSwitch
                && config.bannerCtrl.mSwitch
                && config.videoCtrl.mSwitch
                && config.splashCtrl.mSwitch
                && config.nativeCtrl.mSwitch);
    }

    @Override
    @Nullable
    public String onGetConfigJson() {
        // Reads the string under this key with a null default, and null makes initConfig fall back
        // to the subclass default.
        return ConfigFacade.getString("WeltaliaAdConfigA", null);
    }

    /**
     * With all switches on, summarises the interstitial offset, cooldown, step and video grace;
     * otherwise lists one true or false per switch in the order video, interstitial, banner,
     * splash, native. Returns null only when there is no config at all.
     */
    @Override
    public @Nullable
    String onGetExplain() {
        if (onCheck()) {
            CtrlConfig config = initConfig();
            if (config != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("第").append(config.insCtrl.offset).append("关起,");
                sb.append("cd").append(config.insCtrl.cdTime).append("秒,");
                sb.append("间隔").append(config.insCtrl.step).append("关,");
                sb.append("看激励免插屏").append(config.insCtrl.afVideoTime).append("秒");
                return sb.toString();
            }
        } else {
            CtrlConfig config = initConfig();
            if (config != null) {
                return String.format(Locale.getDefault(), "激励:%b,插屏:%b,banner:%b,开屏:%b,原生:%b",
                    config.videoCtrl.mSwitch,
                    config.insCtrl.mSwitch,
                    config.bannerCtrl.mSwitch,
                    config.splashCtrl.mSwitch,
                    config.nativeCtrl.mSwitch);
            }
        }
        return null;
    }

    /**
     * Config parsed from JSON; null until a parse succeeds, after which initConfig never replaces
     * it.
     */
    private @Nullable
    CtrlConfig mConfig;
    /**
     * Subclass default, fetched once on first need and reused afterwards.
     */
    private @Nullable
    CtrlConfig mDefConfig;

    @Keep
    public static class CtrlConfig {
        /**
         * Uses the shared Gson instance; a null result is treated by initConfig as no config.
         */
        @Nullable
        public static CtrlConfig formJson(@NonNull String json) {
            Gson gson = GsonProvider.getGson();
            try {
                return gson.fromJson(json, CtrlConfig.class);
            } catch (JsonParseException e) {
                return null;
            }
        }

        /**
         * 插屏
         */
        public InsCtrl insCtrl = new InsCtrl();

        /**
         * 插屏视频
         */
        public InsVideoCtrl insVideoCtrl = new InsVideoCtrl();

        /**
         * 视频
         */
        public VideoCtrl videoCtrl = new VideoCtrl();

        /**
         * banner
         */
        public BannerCtrl bannerCtrl = new BannerCtrl();

        /**
         * 开屏
         */
        public SplashCtrl splashCtrl = new SplashCtrl();

        /**
         * 原生广告
         */
        public NativeCtrl nativeCtrl = new NativeCtrl();

        /**
         * banner 关闭时间
         */
        public int cdTimeOnClose = 0;

        @Keep
        public static class InsCtrl {
            /**
             * Maps the JSON key "switch", a Java keyword, onto mSwitch; every control class below
             * uses the same mapping.
             */
            @SerializedName("switch")
            public boolean mSwitch = true;
            /**
             * 第一次插屏CD时间
             */
            public int firstCdTime = 30;
            /**
             * 插屏CD时间
             */
            public int cdTime = 60;
            /**
             * cd时间触发广告的步数（关卡），0按cd算，>0是按关卡
             */
            public int step = 0;
            /**
             * 偏移数（关卡），0按cd算，>0是按关卡 比如offset=3,表示>=插屏最小关卡数
             */
            public int offset = 1;
            /**
             * 关闭激励视频后免插屏时间
             */
            public int afVideoTime = 0;

            /**
             * 关闭激励多少个不出插屏
             */
            public int afVideoStep = 0;
        }

        @Keep
        public static class InsVideoCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;
        }

        @Keep
        public static class VideoCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;
        }

        @Keep
        public static class BannerCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;
        }

        /**
         * _firstTime is stamped when this object is built, so the splash cooldown first runs from
         * config creation, while _isFirst lets the very first check skip it.
         */
        @Keep
        public static class SplashCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;
            /**
             * 开屏CD时间
             */
            public int cdTime = 30;

            /**
             * 开屏--内部使用
             */
            public long _firstTime = System.currentTimeMillis();

            /**
             * 是否第一次
             */
            public boolean _isFirst = true;
        }

        @Keep
        public static class NativeCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;
        }
    }
}
