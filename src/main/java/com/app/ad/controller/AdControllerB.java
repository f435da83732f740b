/*
 * Decides whether each ad format may be shown for a scene, using a per-scene policy parsed from
 * JSON into CtrlConfig, with a subclass-supplied default when no JSON is available. Every check
 * and event first calls initConfig, which parses and initialises the config once and then caches
 * it. The canShow methods look up the scene's entry: its own scene id, else "_default", else a new
 * default entry. They then apply that entry's switch, skip count, level gate and cooldown timers.
 * onAdShow and onAdClose are forwarded to the same config object to re-arm skip counts and restart
 * or shorten timers, so checks and events must share that one object for the timing state to work.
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
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import analytics.Analytics;
import util.UtilsKt;

// 封装配置的基类
public abstract class AdControllerB implements IAdController {
    /**
     * Gson target for the whole policy: one map per ad format keyed by scene id, plus the banner
     * close cooldown and the first-show flag. Fields prefixed with an underscore are runtime state
     * that the checks and events overwrite; their initialisers give the starting values.
     */
    @Keep
    public static class CtrlConfig {
        /**
         * Per-scene interstitial rules. A check passes only when the switch is on, no skips
         * remain, the level reaches offset and the cooldown since _firstTime has run out.
         */
        @Keep
        public static class InsCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;

            public int firstCdTime = 30; // 首次显示间隔，单位秒
            public int cdTime = 60; // 以后显示间隔，单位秒
            public int firstStep = 0; // 初次免几次
            public int step = 0; // 以后免几次
            public int offset = 1; // 显示条件，关卡数，至少要完成N关才显示
            public int afVideoTime = 0; // 看激励视频后，免插屏CD秒数
            public int afVideoStep = 0; // 看激励视频后，免插屏几次
            /**
             * Start of the current cooldown window in epoch milliseconds. It starts when the
             * object is created, so the first cooldown counts from when the config was built;
             * onAdClose moves it.
             */
            public long _firstTime = System.currentTimeMillis();
            /**
             * Number of upcoming checks to refuse. Each refused check decrements it; init sets it
             * to firstStep, onAdShow sets it to step once it reaches zero, and a rewarded video
             * sets it to afVideoStep.
             */
            public int _insStep = step;
        }

        /**
         * Same fields and meanings as InsCtrl, applied to interstitial video checks. Both formats
         * share the config's _isFirstShow flag.
         */
        @Keep
        public static class InsVideoCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;

            public int firstCdTime = 30; // 首次显示间隔，单位秒
            public int cdTime = 60; // 以后显示间隔，单位秒
            public int firstStep = 0; // 初次免几次
            public int step = 0; // 以后免几次
            public int offset = 1; // 显示条件，关卡数，至少要完成N关才显示
            public int afVideoTime = 0; // 看激励视频后，免插屏CD秒数
            public int afVideoStep = 0; // 看激励视频后，免插屏几次
            public long _firstTime = System.currentTimeMillis();
            public int _insStep = step;
        }

        /**
         * Rewarded video is gated only by this switch.
         */
        @Keep
        public static class VideoCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;
        }

        @Keep
        public static class BannerCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;

            /**
             * Time the banner was last closed, in epoch milliseconds. A value of 0 means no close
             * was recorded, and canShowBanner then applies no cooldown.
             */
            public long _firstTimeBanner = 0L;
        }
        
        @Keep
        public static class SplashCtrl {
            /**
             * Static, so it is shared by every SplashCtrl and every config in the process. The
             * first canShowSplash call that reaches it passes regardless of cooldown and clears
             * it.
             */
            public static boolean _isFirst = true;

            @SerializedName("switch")
            public boolean mSwitch = true;

            public int cdTime = 30; // 开屏CD，单位秒
            /**
             * Start of the splash cooldown. It is reset when an interstitial, interstitial video,
             * rewarded video or splash ad closes.
             */
            public long _firstTime = System.currentTimeMillis();
        }

        @Keep
        public static class NativeCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;
        }

        /**
         * Parses only. Unlike initConfig, it does not call init, so skip counts keep their field
         * values until init runs.
         */
        @Nullable
        public static CtrlConfig formJson(@NonNull String jsonBody) {
            return GsonProvider.getGson().fromJson(jsonBody, CtrlConfig.class);
        }

        /**
         * Each map is keyed by scene id, and a "_default" key serves any scene without its own
         * entry. Entries are shared mutable objects: every scene resolved to "_default" shares one
         * set of timers and skip counts.
         */
        public Map<String, InsCtrl> insCtrlMap = new HashMap<>();
        public Map<String, InsVideoCtrl> insVideoCtrlMap = new HashMap<>();
        public Map<String, VideoCtrl> videoCtrlMap = new HashMap<>();
        public Map<String, BannerCtrl> bannerCtrlMap = new HashMap<>();
        public Map<String, SplashCtrl> splashCtrlMap = new HashMap<>();
        public Map<String, NativeCtrl> nativeCtrlMap = new HashMap<>();

        /**
         * Resolves a scene's entry in three steps: its own id when non-empty and present, else
         * "_default", else a new default-valued entry. That new entry is stored under the scene id
         * so repeat lookups return the same object.
         */
        public InsCtrl getInsCtrl(SceneInfo sceneInfo) {
            String sceneId = sceneInfo.getSceneId();
            if (!sceneId.isEmpty() && insCtrlMap.containsKey(sceneId))
                return insCtrlMap.get(sceneId);
            if (insCtrlMap.containsKey("_default"))
                return insCtrlMap.get("_default");
            // 新增的插屏广告位，用默认的配置，再用默认的配置又没有，就强制加一个新的
            InsCtrl insCtrl = new InsCtrl();
            insCtrlMap.put(sceneInfo.getSceneId(), insCtrl);
            return insCtrl;
        }

        /**
         * Same three-step lookup as getInsCtrl, for interstitial video entries; the four getters
         * below follow the same order for their formats.
         */
        public InsVideoCtrl getInsVideoCtrl(SceneInfo sceneInfo) {
            String sceneId = sceneInfo.getSceneId();
            if (!sceneId.isEmpty() && insVideoCtrlMap.containsKey(sceneId))
                return insVideoCtrlMap.get(sceneId);
            if (insVideoCtrlMap.containsKey("_default"))
                return insVideoCtrlMap.get("_default");
            // 新增的插屏视频广告位，用默认的配置，再用默认的配置又没有，就强制加一个新的
            InsVideoCtrl insVideoCtrl = new InsVideoCtrl();
            insVideoCtrlMap.put(sceneInfo.getSceneId(), insVideoCtrl);
            return insVideoCtrl;
        }

        public VideoCtrl getVideoCtrl(SceneInfo sceneInfo) {
            String sceneId = sceneInfo.getSceneId();
            if (!sceneId.isEmpty() && videoCtrlMap.containsKey(sceneId))
                return videoCtrlMap.get(sceneId);
            if (videoCtrlMap.containsKey("_default"))
                return videoCtrlMap.get("_default");
            // 新增的激励视频广告位，用默认的配置，再用默认的配置又没有，就强制加一个新的
            VideoCtrl videoCtrl = new VideoCtrl();
            videoCtrlMap.put(sceneInfo.getSceneId(), videoCtrl);
            return videoCtrl;
        }

        public BannerCtrl getBannerCtrl(SceneInfo sceneInfo) {
            String sceneId = sceneInfo.getSceneId();
            if (!sceneId.isEmpty() && bannerCtrlMap.containsKey(sceneId))
                return bannerCtrlMap.get(sceneId);
            if (bannerCtrlMap.containsKey("_default"))
                return bannerCtrlMap.get("_default");
            // 新增的Banner广告位，用默认的配置，再用默认的配置又没有，就强制加一个新的
            BannerCtrl bannerCtrl = new BannerCtrl();
            bannerCtrlMap.put(sceneInfo.getSceneId(), bannerCtrl);
            return bannerCtrl;
        }

        public SplashCtrl getSplashCtrl(SceneInfo sceneInfo) {
            String sceneId = sceneInfo.getSceneId();
            if (!sceneId.isEmpty() && splashCtrlMap.containsKey(sceneId))
                return splashCtrlMap.get(sceneId);
            if (splashCtrlMap.containsKey("_default"))
                return splashCtrlMap.get("_default");
            // 新增的开屏广告位，用默认的配置，再用默认的配置又没有，就强制加一个新的
            SplashCtrl splashCtrl = new SplashCtrl();
            splashCtrlMap.put(sceneInfo.getSceneId(), splashCtrl);
            return splashCtrl;
        }

        public NativeCtrl getNativeCtrl(SceneInfo sceneInfo) {
            String sceneId = sceneInfo.getSceneId();
            if (!sceneId.isEmpty() && nativeCtrlMap.containsKey(sceneId))
                return nativeCtrlMap.get(sceneId);
            if (nativeCtrlMap.containsKey("_default"))
                return nativeCtrlMap.get("_default");
            // 新增的原生广告位，用默认的配置，再用默认的配置又没有，就强制加一个新的
            NativeCtrl nativeCtrl = new NativeCtrl();
            nativeCtrlMap.put(sceneInfo.getSceneId(), nativeCtrl);
            return nativeCtrl;
        }

        /**
         * Must run after parsing. It sets every interstitial and interstitial video skip count to
         * its firstStep. It then calls each getter with a freshly constructed SceneInfo, so a map
         * with neither a matching entry nor "_default" gains one.
         */
        public void init() {
            // 插屏控制器，就地初始化
            for (InsCtrl insCtrl : insCtrlMap.values()) {
                insCtrl._insStep = insCtrl.firstStep;
            }
            for (InsVideoCtrl insVideoCtrl : insVideoCtrlMap.values()) {
                insVideoCtrl._insStep = insVideoCtrl.firstStep;
            }

            // 用空场景调用各取值函数，没有配置时补上一项
            getInsCtrl(new SceneInfo());
            getInsVideoCtrl(new SceneInfo());
            getVideoCtrl(new SceneInfo());
            getBannerCtrl(new SceneInfo());
            getSplashCtrl(new SceneInfo());
            getNativeCtrl(new SceneInfo());
        }

        /**
         * Updates the timers for the closed ad's type; the skip counts that onAdShow armed stay.
         */
        public void onAdClose(AdInfo adInfo) {
            if ("interstitial".equals(adInfo.getType())) { // 看了插屏
                // Every interstitial scene restarts its cooldown, not just the one that showed.
                // The splash cooldown restarts only for keys that also exist in splashCtrlMap.
                for (String key : insCtrlMap.keySet()) {
                    InsCtrl ctrl = insCtrlMap.get(key);
                    if (ctrl != null) {
                        ctrl._firstTime = System.currentTimeMillis();
                        UtilsKt.logAd("【" + key + "】看了插屏，CD重置为" + (_isFirstShow ? ctrl.firstCdTime : ctrl.cdTime) + "秒");
                    }
                    SplashCtrl splashCtrl = splashCtrlMap.get(key);
                    if (splashCtrl != null) {
                        splashCtrl._firstTime = System.currentTimeMillis();
                        UtilsKt.logAd("看了插屏，开屏CD重置为" + splashCtrl.cdTime + "秒");
                    }
                }
            } else if ("interstitial_video".equals(adInfo.getType())) { // 看了插屏视频
                for (String key : insVideoCtrlMap.keySet()) {
                    InsVideoCtrl ctrl = insVideoCtrlMap.get(key);
                    if (ctrl != null) {
                        ctrl._firstTime = System.currentTimeMillis();
                        UtilsKt.logAd("【" + key + "】看了插屏视频，CD重置为" + (_isFirstShow ? ctrl.firstCdTime : ctrl.cdTime) + "秒");
                    }
                    SplashCtrl splashCtrl = splashCtrlMap.get(key);
                    if (splashCtrl != null) {
                        splashCtrl._firstTime = System.currentTimeMillis();
                        UtilsKt.logAd("看了插屏，开屏CD重置为" + splashCtrl.cdTime + "秒");
                    }
                }
            } else if ("video".equals(adInfo.getType())) { // 看了激励视频
                for (String key : insVideoCtrlMap.keySet()) {
                    InsVideoCtrl insVideoCtrl = insVideoCtrlMap.get(key);
                    if (insVideoCtrl != null) {
                        int cd = _isFirstShow ? insVideoCtrl.firstCdTime : insVideoCtrl.cdTime;
                        // A rewarded video does not restart this cooldown; it caps the elapsed
                        // time at cd minus afVideoTime, so at least afVideoTime seconds remain.
                        // Example: cd 60, afVideoTime 20 and 50 s elapsed give a cap of 40000 ms,
                        // so elapsed is pulled back to 40 s and 20 s are left; with 10 s elapsed
                        // nothing changes. If afVideoTime is at least cd, the cap is 0 and the
                        // full cd restarts.
                        long maxMillis = 1000L * Math.max(0, (cd - insVideoCtrl.afVideoTime));
                        long deltaTime = System.currentTimeMillis() - insVideoCtrl._firstTime;
                        // A negative elapsed time, meaning a _firstTime later than now, clamps to
                        // 0 and moves the window start to now.
                        final long elapsedMillis = Math.max(0L, Math.min(deltaTime, maxMillis));
                        insVideoCtrl._firstTime = System.currentTimeMillis() - elapsedMillis;
                        if (insVideoCtrl.afVideoTime > 0) {
                            UtilsKt.logAd("看了激励视频，免插屏" + insVideoCtrl.afVideoTime + "秒");
                        }
                        if (insVideoCtrl.afVideoStep > 0) {
                            // Replaces any remaining skip count instead of adding to it.
                            insVideoCtrl._insStep = insVideoCtrl.afVideoStep;
                            UtilsKt.logAd("看了激励视频，免插屏" + insVideoCtrl.afVideoStep + "个");
                        }
                    }
                }
                // 开屏只重置计时，不调整CD设置
                for (String key : splashCtrlMap.keySet()) {
                    SplashCtrl splashCtrl = splashCtrlMap.get(key);
                    if (splashCtrl != null) {
                        splashCtrl._firstTime = System.currentTimeMillis();
                        UtilsKt.logAd("看了激励视频，开屏CD重置为" + splashCtrl.cdTime + "秒");
                    }
                }

                // Same cap-and-skip adjustment for interstitial entries; splash timers were
                // already reset in the loop above.
                for (String key : insCtrlMap.keySet()) {
                    InsCtrl insCtrl = insCtrlMap.get(key);
                    if (insCtrl != null) {
                        int cd = _isFirstShow ? insCtrl.firstCdTime : insCtrl.cdTime;
                        long maxMillis = 1000L * Math.max(0, (cd - insCtrl.afVideoTime));
                        long deltaTime = System.currentTimeMillis() - insCtrl._firstTime;
                        final long elapsedMillis = Math.max(0L, Math.min(deltaTime, maxMillis));
                        insCtrl._firstTime = System.currentTimeMillis() - elapsedMillis;
                        if (insCtrl.afVideoTime > 0) {
                            UtilsKt.logAd("看了激励视频，免插屏" + insCtrl.afVideoTime + "秒");
                        }
                        if (insCtrl.afVideoStep > 0) {
                            insCtrl._insStep = insCtrl.afVideoStep;
                            UtilsKt.logAd("看了激励视频，免插屏" + insCtrl.afVideoStep + "个");
                        }
                    }
                }

            } else if ("banner".equals(adInfo.getType())) { // 关闭banner
                // With no banner close cooldown configured, close times are never recorded, so
                // canShowBanner never blocks on them.
                if (cdTimeOnClose <= 0) return;
                for (String key : bannerCtrlMap.keySet()) {
                    BannerCtrl bannerCtrl = bannerCtrlMap.get(key);
                    if (bannerCtrl != null) {
                        bannerCtrl._firstTimeBanner = System.currentTimeMillis();
                    }
                }
            } else if ("splash".equals(adInfo.getType())) { // 看了开屏
                for (String key : splashCtrlMap.keySet()) {
                    SplashCtrl ctrl = splashCtrlMap.get(key);
                    if (ctrl != null) {
                        ctrl._firstTime = System.currentTimeMillis();
                        UtilsKt.logAd("【" + key + "】看了开屏，CD重置为" + ctrl.cdTime + "秒");
                    }
                }
            }
        }

        /**
         * Re-arms the skip count after a shown ad: once a scene's count is used up and step is
         * positive, the next step checks are refused. Example with step 2: a show sets it to 2,
         * the next two checks decrement it to 1 then 0 and fail, and the third goes on to the
         * level and cooldown checks. Every scene of that format is re-armed, not only the one
         * shown.
         */
        public void onAdShow(AdInfo adInfo) {
            if (adInfo.getType().equals("interstitial")) {
                for (String key : insCtrlMap.keySet()) {
                    InsCtrl ctrl = insCtrlMap.get(key);
                    if (ctrl != null && ctrl._insStep == 0 && ctrl.step > 0) {
                        ctrl._insStep = ctrl.step;
                    }
                }
            } else if ("interstitial_video".equals(adInfo.getType())) {
                for (String key : insVideoCtrlMap.keySet()) {
                    InsVideoCtrl ctrl = insVideoCtrlMap.get(key);
                    if (ctrl != null && ctrl._insStep == 0 && ctrl.step > 0) {
                        ctrl._insStep = ctrl.step;
                    }
                }
            }
        }

        /**
         * Seconds a closed banner stays hidden. A value of 0 or less disables both closing
         * (canCloseBanner) and the cooldown.
         */
        public int cdTimeOnClose = 0; // 关闭Banner以后CD时间，单位秒

        /**
         * Shared by interstitial and interstitial video. While it is true, firstCdTime is used;
         * the first passing cooldown check of either format sets it false for both.
         */
        public boolean _isFirstShow = true;
    }

    /**
     * Parsed remote config, cached after the first successful parse.
     */
    @Nullable
    private CtrlConfig mConfig = null;
    /**
     * Subclass default, fetched lazily and cached once non-null. initConfig never calls init on
     * it.
     */
    @Nullable
    private CtrlConfig mDefConfig = null;

    /**
     * Parses the JSON only while mConfig is null, so a missing or failing JSON is retried on every
     * call. Any exception is logged and the default config is returned instead, including a null
     * parse result that makes the init call fail. Returns null only when both the JSON and
     * onGetDefConfig yield nothing.
     */
    @Nullable
    private CtrlConfig initConfig() {
        if (mConfig == null) {
            String jsonBody = onGetConfigJson();
            if (jsonBody != null && !jsonBody.isEmpty()) {
                try {
                    CtrlConfig config = GsonProvider.getGson().fromJson(jsonBody, CtrlConfig.class);
                    config.init();
                    mConfig = config;
                } catch (Exception e) {
                    UtilsKt.logErrorWithThrowable("initConfig", e);
                }
            }
        }
        return mConfig != null ? mConfig : (mDefConfig != null ? mDefConfig : (mDefConfig = onGetDefConfig()));
    }

    @Override
    public boolean canCloseBanner() {
        CtrlConfig config = initConfig();
        return config != null && config.cdTimeOnClose > 0;
    }

    @Override
    public boolean canShowBanner(@NonNull SceneInfo sceneInfo) {
        // isMustBe bypasses every rule, including the switch.
        if (sceneInfo.isMustBe()) return true;
        CtrlConfig config = initConfig();
        if (config != null) {
            CtrlConfig.BannerCtrl bc = config.getBannerCtrl(sceneInfo);
            if (!bc.mSwitch) {
                UtilsKt.logAd("【canShowBanner】该广告位已被关闭");
                return false;
            }

            // Example: cdTimeOnClose 30 and a close 10 s ago give 20000 ms left, so the banner
            // stays hidden.
            long cdTime = 1000L * config.cdTimeOnClose;
            long deltaTime = System.currentTimeMillis() - bc._firstTimeBanner;
            long msLeft = cdTime - deltaTime;
            if (bc._firstTimeBanner > 0L && msLeft > 0L) {
                UtilsKt.logAd("【canShowBanner】banner前面被关闭，如今CD剩余" + msLeft / 1000L + "秒");
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canShowInterstitial(@NonNull SceneInfo sceneInfo) {
        if (sceneInfo.isMustBe()) return true;

        initConfig();
        CtrlConfig config = initConfig();
        if (config == null) return true;
        CtrlConfig.InsCtrl ctrl = config.getInsCtrl(sceneInfo);
        if (!ctrl.mSwitch) {
            UtilsKt.logAd("【canShowInterstitial】【" + sceneInfo.getSceneId() + "】该广告位已被关闭");
            return false;
        }

        // Skips are consumed before the level and cooldown checks, so they count down even while
        // the level gate would block.
        if (ctrl._insStep > 0) {
            ctrl._insStep--;
            UtilsKt.logAd("【canShowInterstitial】【" + sceneInfo.getSceneId() + "】剩余免广告次数:" + ctrl._insStep);
            return false;
        }

        // 判断关卡
        int levelNum = onGetLevelNum(sceneInfo);
        // A negative level from onGetLevelNum disables this gate. Example: with offset 3, level 1
        // blocks and level 3 passes.
        if (levelNum > -1 && levelNum < ctrl.offset) {
            UtilsKt.logAd("【canShowInterstitial】【" + sceneInfo.getSceneId() + "】关卡数限制:" + levelNum + "/" + ctrl.offset);
            return false;
        }

        // Whole seconds since _firstTime, rounded down by integer division.
        final long secondsPast = (System.currentTimeMillis() - ctrl._firstTime) / 1000L;
        int cdtime = config._isFirstShow ? ctrl.firstCdTime : ctrl.cdTime;
        if (secondsPast < cdtime) {
            UtilsKt.logAd("【canShowInterstitial】【" + sceneInfo.getSceneId() + "】插屏CD剩余:" + (cdtime - secondsPast) + "秒");
            Analytics.logEvent(new AdEventInfo.Builder("ad_call").setAdType("interstitial").setFlags("cd").build());
            return false;
        } else {
            // Passing clears the first-show flag for both interstitial formats, so later checks
            // use cdTime.
            config._isFirstShow = false;
        }
        return true;
    }

    @Override
    public boolean canShowInterstitialVideo(@NonNull SceneInfo sceneInfo) {
        if (sceneInfo.isMustBe()) return true;

        initConfig();
        CtrlConfig config = initConfig();
        if (config == null) return true;

        CtrlConfig.InsVideoCtrl ctrl = config.getInsVideoCtrl(sceneInfo);
        if (!ctrl.mSwitch) {
            UtilsKt.logAd("【canShowInterstitialVideo】【" + sceneInfo.getSceneId() + "】该广告位已被关闭");
            return false;
        }

        // 判断关卡
        int levelNum = onGetLevelNum(sceneInfo);
        // Unlike canShowInterstitial, the level gate comes before the skip count, so skips are not
        // consumed while the level blocks.
        if (levelNum > -1 && levelNum < ctrl.offset) {
            UtilsKt.logAd("【canShowInterstitialVideo】【" + sceneInfo.getSceneId() + "】关卡数限制:" + levelNum + "/" + ctrl.offset);
            return false;
        }

        if (ctrl._insStep > 0) {
            ctrl._insStep--;
            UtilsKt.logAd("【canShowInterstitialVideo】【" + sceneInfo.getSceneId() + "】剩余免广告次数:" + ctrl._insStep);
            return false;
        }
        final long secondsPast = (System.currentTimeMillis() - ctrl._firstTime) / 1000L;
        int cdTime = config._isFirstShow ? ctrl.firstCdTime : ctrl.cdTime;
        if (secondsPast < cdTime) {
            UtilsKt.logAd("【canShowInterstitialVideo】【" + sceneInfo.getSceneId() + "】插屏CD剩余:" + (cdTime - secondsPast) + "秒");
            // Logs the same analytics event as canShowInterstitial, with ad type interstitial.
            Analytics.logEvent(new AdEventInfo.Builder("ad_call").setAdType("interstitial").setFlags("cd").build());
            return false;
        } else {
            config._isFirstShow = false;
        }
        return true;
    }

    @Override
    public boolean canShowVideo(@NonNull SceneInfo sceneInfo) {
        if (sceneInfo.isMustBe()) return true;
        CtrlConfig config = initConfig();
        // Only the switch applies here; with no config at all, the check passes.
        if (config != null) {
            CtrlConfig.VideoCtrl ctrl = config.getVideoCtrl(sceneInfo);
            if (!ctrl.mSwitch) {
                UtilsKt.logAd("【canShowVideo】该广告位已被关闭");
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canShowNative(@NonNull SceneInfo sceneInfo) {
        if (sceneInfo.isMustBe()) return true;
        CtrlConfig config = initConfig();
        if (config != null) {
            CtrlConfig.NativeCtrl ctrl = config.getNativeCtrl(sceneInfo);
            if (!ctrl.mSwitch) {
                UtilsKt.logAd("【canShowNative】该广告位已被关闭");
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike the other checks, this has no isMustBe bypass.
     */
    @Override
    public boolean canShowSplash(@NonNull SceneInfo sceneInfo) {
        CtrlConfig config = initConfig();
        if (config != null) {
            CtrlConfig.SplashCtrl ctrl = config.getSplashCtrl(sceneInfo);
            if (!ctrl.mSwitch) {
                UtilsKt.logAd("【canShowSplash】该广告位已被关闭");
                return false;
            }

            // The first call in the process passes and clears the static flag, even if this
            // scene's cooldown is still running.
            if (CtrlConfig.SplashCtrl._isFirst) {
                CtrlConfig.SplashCtrl._isFirst = false;
                return true;
            } else {
                long seconds = (System.currentTimeMillis() - ctrl._firstTime) / 1000L;
                if (seconds < ctrl.cdTime) {
                    UtilsKt.logAd("【canShowSplash】【" + sceneInfo.getSceneId() + "】开屏CD剩余:" + (ctrl.cdTime - seconds) + "秒");
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean onCheck() {
        // Returns true either way; the call only triggers config loading.
        if (initConfig() != null) return true;
        return true;
    }

    @Override
    @Nullable
    public String onGetExplain() {
        if (onCheck()) {
            return initConfig() != null ? "多场景控制策略" : null;
        }
        return initConfig() != null ? "多场景控制策略" : null;
    }

    @Override
    public void onAdShow(AdInfo adInfo) {
        CtrlConfig config = initConfig();
        if (config != null) {
            config.onAdShow(adInfo);
        }
    }

    @Override
    public void onAdClose(AdInfo adInfo) {
        CtrlConfig config = initConfig();
        if (config != null) {
            config.onAdClose(adInfo);
        }
    }

    @Nullable
    @Override
    public String onGetConfigJson() {
        // Reads the policy JSON from ConfigFacade under a fixed key, with null as the fallback.
        return ConfigFacade.getString("WeltaliaAdConfigB", null);
    }

    /**
     * Used when no JSON is configured or it fails to parse. A null result makes every check pass
     * and canCloseBanner return false.
     */
    public abstract CtrlConfig onGetDefConfig();

    /**
     * Completed-level count for the scene; a negative value skips the offset gate.
     */
    public abstract int onGetLevelNum(@NonNull SceneInfo sceneInfo);
}
