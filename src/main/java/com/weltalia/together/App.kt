/*
 * Configures the whole app at process start and supplies the ad rules for every game scene.
 * onCreate initializes the environment, fills in the local config, starts the SDK, turns ads and
 * delayed callbacks on, installs the ad controller, sets up the base framework and database, and
 * picks the theme from a stored flag. The inner controller maps each scene id to a progress count
 * and builds per-scene interstitial pacing. It also blocks banner, interstitial and splash ads
 * based on the land level count and the remaining no-ads time.
 */
package com.weltalia.together

import app.manager.DelayedManager
import cn.weltalia.app.no.war.ImageDatabaseSetup
import cn.weltalia.app.no.war.utils.LevelManager
import com.app.ad.AppAd
import com.app.ad.controller.AdControllerB
import com.app.ad.info.SceneInfo
import com.app.brain.num.match.utils.AppConfigHelper
import com.app.core.tools.PrefStore
import com.app.sdk.AppSdk
import com.weltalia.brain.core.GameBaseApplication
import com.dravorio.island.together.theme.AppTheme
import com.tjbaobao.framework.base.BaseApplication
import com.tjbaobao.framework.database.TJDataBaseHelper
import env.AppEnv
import app.game.LandConfig

class App : GameBaseApplication() {
    override fun onCreate() {
        super.onCreate()
        // Runs before any other AppEnv access here, since the next line reads localConfig and the
        // controller later uses getContext and appStatus.
        AppEnv.init(this)
        val localConfig = AppEnv.localConfig
        localConfig.isInChina = true
        localConfig.appId = "YOUR_APP_ID"
        localConfig.appToken = "YOUR_APP_TOKEN"
        // The config fields above are all written before the SDK is initialized.
        AppSdk.init(this)
        AppAd.switchState.enabled = true
        DelayedManager.enabled = true // 激活延时回调
        // Inner class, so the controller keeps a reference to this App instance.
        AppAd.controller = AppAdController()

        BaseApplication.init(this)

        val dataBase = ImageDatabaseSetup()
        TJDataBaseHelper.setDataBaseImp(dataBase)

        // 主题
        AppTheme.currentTheme = if (LandConfig.prefs.readBoolean("land_theme_dark", false)) {
            AppTheme.Theme.BLACK
        } else {
            AppTheme.Theme.WHITE
        }
    }

    inner class AppAdController : AdControllerB() {
        /**
         * Each scene reads its own progress store; any unlisted id, including together, falls
         * through to the land level count.
         */
        override fun onGetLevelNum(sceneInfo: SceneInfo): Int {
            return if (sceneInfo.sceneId == "NoWar") {
                LevelManager.getGlobalLevelNumber()
            } else if (sceneInfo.sceneId == "NumPop") {
                // Reads the int stored under play_level in the pop_num_level_config store.
                PrefStore.getInstance(
                    AppEnv.getContext(),
                    "pop_num_level_config"
                ).readInt(
                    0,
                    "play_level"
                )
            } else if (sceneInfo.sceneId == "NumberMatch") {
                val mainPlay = AppConfigHelper.getMainPlayNum()
                val calendarPlay = AppConfigHelper.getPrefs().readInt(
                    0,
                    "game_calendar_play_num"
                )
                // Main plays and calendar plays count together, so 40 main plays plus 5 calendar
                // plays gives 45.
                mainPlay + calendarPlay
            } else {
                LandConfig.getLevels()
            }
        }

        /**
         * Builds a new config on every call with five interstitial entries keyed by scene id;
         * times are in seconds, so 2 * 60 is two minutes.
         */
        override fun onGetDefConfig(): CtrlConfig {
            val ctrlConfig = CtrlConfig()
            run {
                // 默认数字消消冷却时间2分钟
                val insCtrl = CtrlConfig.InsCtrl()
                insCtrl.cdTime = 2 * 60
                // 再次看视频免费的时间
                insCtrl.afVideoTime = 60
                // 默认数字消消第一次的冷却时间
                insCtrl.firstCdTime = if (AppEnv.appStatus.mode == 0) {
                    60
                } else {
                    0
                }
                insCtrl.step = 2 // 阶梯2
                insCtrl.offset = 1
                insCtrl.mSwitch = true

                ctrlConfig.insCtrlMap["NumberMatch"] = insCtrl
            }

            run {
                // 默认冷却时间2分钟
                val insCtrl = CtrlConfig.InsCtrl()
                insCtrl.cdTime = 2 * 60
                // 再次看视频免费的时间
                insCtrl.afVideoTime = 60
                // 第一次的冷却时间
                insCtrl.firstCdTime = if (AppEnv.appStatus.mode == 0) {
                    60
                } else {
                    0
                }
                // Only step and offset differ among the two-minute scenes: NumberMatch uses 2 and
                // 1, NoWar 3 and 5, NumPop 3 and 3.
                insCtrl.step = 3
                insCtrl.offset = 5
                insCtrl.mSwitch = true
                ctrlConfig.insCtrlMap["NoWar"] = insCtrl
            }
            run {
                // 冷却时间2分钟
                val insCtrl = CtrlConfig.InsCtrl()
                insCtrl.cdTime = 2 * 60
                // 再次看视频免费的时间
                insCtrl.afVideoTime = 60
                // 第一次的冷却时间
                insCtrl.firstCdTime = if (AppEnv.appStatus.mode == 0) {
                    60
                } else {
                    0
                }
                insCtrl.step = 3
                insCtrl.offset = 3
                insCtrl.mSwitch = true
                ctrlConfig.insCtrlMap["NumPop"] = insCtrl
            }
            run {
                // 冷却时间5分钟
                val insCtrl = CtrlConfig.InsCtrl()
                // together and land_game_fail get a five-minute cooldown; their offset is 10 and
                // their step is 3 and 2.
                insCtrl.cdTime = 5 * 60
                // 再次看视频免费的时间
                insCtrl.afVideoTime = 1 * 60
                // 第一次的冷却时间
                insCtrl.firstCdTime = if (AppEnv.appStatus.mode == 0) {
                    60
                } else {
                    0
                }
                insCtrl.step = 3
                insCtrl.offset = 10
                insCtrl.mSwitch = true

                ctrlConfig.insCtrlMap["together"] = insCtrl
            }
            run {
                // 冷却时间5分钟
                val insCtrl = CtrlConfig.InsCtrl()
                insCtrl.cdTime = 5 * 60
                // 再次看视频免费的时间
                insCtrl.afVideoTime = 1 * 60
                // 第一次的冷却时间
                insCtrl.firstCdTime = if (AppEnv.appStatus.mode == 0) {
                    60
                } else {
                    0
                }
                insCtrl.step = 2 // 阶梯2
                insCtrl.offset = 10
                insCtrl.mSwitch = true

                ctrlConfig.insCtrlMap["land_game_fail"] = insCtrl
            }
            // Only together gets a splash entry, and it uses the SplashCtrl defaults unchanged.
            ctrlConfig.splashCtrlMap["together"] = CtrlConfig.SplashCtrl()
            return ctrlConfig
        }

        override fun canShowBanner(sceneInfo: SceneInfo): Boolean {
            // While land no-ads time is above 0, together never shows banners; other scenes go
            // straight to the base rule.
            if (sceneInfo.sceneId == "together" && LandConfig.getLandNoAdsTime() > 0) {
                return false
            }
            return super.canShowBanner(sceneInfo)
        }

        override fun canShowInterstitial(sceneInfo: SceneInfo): Boolean {
            if (sceneInfo.sceneId == "together" && LandConfig.getLandNoAdsTime() > 0) {
                return false
            }
            return super.canShowInterstitial(sceneInfo)
        }

        override fun canShowSplash(sceneInfo: SceneInfo): Boolean {
            // Ignores the scene id, so the gate applies to every scene: with 10 levels splash is
            // always refused, and with 11 levels and no-ads time 0 the base class decides.
            if (LandConfig.getLevels() > 10 && LandConfig.getLandNoAdsTime() == 0) {
                return super.canShowSplash(sceneInfo)
            }
            return false
        }
    }
}
