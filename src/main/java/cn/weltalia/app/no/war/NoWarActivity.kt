/*
 * Hosts the game's main screen, which holds a start menu (index layout), a game layout, a settings
 * page and a frame for menu pages, and slides between them with horizontal animations. Listener
 * inner classes from the index and game layouts start levels, drive the level-001 tutorial,
 * request reward videos and open the win, pause, death and skip dialogs. The flags isSettingOpen
 * and isMenuOpen are set in animation-end callbacks, and onBackPressed reads them to decide what
 * Back closes. The dialogs, sound pool and ad listener are set up in onInitView and released in
 * onDestroy. Levels start only after the level data load has set isGameStarted.
 */
package cn.weltalia.app.no.war

import analytics.Analytics
import ad.listener.AdListener
import android.content.DialogInterface
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import app.manager.DelayedManager
import cn.weltalia.app.no.war.canvas.GameViewNew
import cn.weltalia.app.no.war.dialog.CoinShopDialog
import cn.weltalia.app.no.war.dialog.GameDieDialog
import cn.weltalia.app.no.war.dialog.GameWinDialog
import cn.weltalia.app.no.war.dialog.PauseDialog
import cn.weltalia.app.no.war.dialog.SettingDialog2
import cn.weltalia.app.no.war.dialog.SkipDialog
import cn.weltalia.app.no.war.dialog.TalentsDialog
import cn.weltalia.app.no.war.ui.GameLayout
import cn.weltalia.app.no.war.ui.HpProgressView
import cn.weltalia.app.no.war.ui.IndexLayout
import cn.weltalia.app.no.war.ui.TutorialsLayout
import cn.weltalia.app.no.war.utils.AppConfigUtil
import cn.weltalia.app.no.war.utils.LevelManager
import cn.weltalia.app.no.war.utils.MediaPlayerUtil
import cn.weltalia.app.no.war.utils.OfflineCoinManager
import cn.weltalia.app.no.war.utils.SoundPoolPlayer
import cn.weltalia.app.no.war.utils.TalentUpgrade
import com.app.ad.AppAd
import com.app.ad.info.AdInfo
import com.app.ad.info.SceneInfo
import com.app.config.ConfigFacade
import com.app.core.tools.AppTools
import com.app.core.tools.SdkExecutors
import com.app.sdk.AppRate
import com.weltalia.brain.core.InterstitialHelper
import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.listener.OnTJDialogListener
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.LogUtil
import com.tjbaobao.framework.utils.Tools
import com.tjbaobao.framework.utils.animOnEnd
import com.tjbaobao.framework.utils.cleanAnimListener
import com.app.config.AppABTest
import menu.SettingsMenuView

class NoWarActivity : NoWarBaseActivity() {



    companion object{


        /**
         * Every banner and interstitial request from this screen passes this one scene.
         */
        val mSceneInfo: SceneInfo = SceneInfo.Builder().setSceneId("NoWar").build()


        /**
         * Shows the banner unless the activity was opened with ads removed. Once the level data is
         * loaded, it logs the chosen mode, starts the level and, 320 ms later, slides the game
         * layout in over the index layout. Before that, only the banner and the analytics event
         * happen.
         */
        fun intoGame(
            activity: NoWarActivity,
            modelChosen: Int
        ) {
            Analytics.logEvent("userLife", mapOf("data" to "intoGame"))
            if (!activity.isNoAd) {
                activity.findViewById<LinearLayoutCompat>(R.id.bannerLayout).visibility=View.VISIBLE
                AppAd.showBanner(activity, activity.findViewById<LinearLayoutCompat>(R.id.bannerLayout), mSceneInfo) //banner广告
            }
            if (activity.isGameStarted) {
                // modelChosen 1 picks the first label; every other value is logged as the second.
                val modeName = if (modelChosen == 1) "消除" else "经典"
                Analytics.logEvent("game_model", mapOf("data" to modeName))
                activity.findViewById<GameLayout>(R.id.gameLayout).startLevel(modelChosen)
                activity.handler.postDelayed(
                    {
                        startIntoGame(activity)
                    },
                    320L
                )
            }
        }

        fun startIntoGame(activity: NoWarActivity) {
            val indexLayout =activity.findViewById<IndexLayout>(R.id.indexLayout)
            val gameLayout =activity.findViewById<GameLayout>(R.id.gameLayout)
            startLayout(indexLayout, gameLayout) {
            }
        }

        /**
         * updateMusicIcon(true) only flips the value it shows, so the new state is saved to
         * SETTING_MUSIC_SWITCH after the player is resumed or released.
         */
        fun toggleMusic(activity: NoWarActivity) {
            if (!Tools.cantOnclik()) {
                val newSwitchState: Boolean = activity.updateMusicIcon(true)
                if (newSwitchState) {
                    MediaPlayerUtil.create(activity.context).resume()
                } else {
                    MediaPlayerUtil.create(activity.context).release()
                }
                AppConfigUtil.SETTING_MUSIC_SWITCH.value(newSwitchState)
            }
        }

        fun showInfoDialog(activity: NoWarActivity) {
            if (!Tools.cantOnclik()) {
              NextLevelDialog(activity.context).show()
            }
        }


        /**
         * Places showLayout one screen width to the right, makes it visible and slides it to 0,
         * while hideLayout slides one width to the left. The hidden view stays VISIBLE, only moved
         * off screen. onEndCallback runs when the show animation ends. The end listener is cleared
         * first, so later animate() calls on the same view do not run the callback again.
         */
        fun startLayout(
            hideLayout: View,
            showLayout: ViewGroup,
            onEndCallback: () -> Unit
        ) {
            showLayout.translationX = DeviceUtil.getScreenWidth().toFloat()
            showLayout.visibility = View.VISIBLE
            showLayout.animate()
                .translationX(0f)
                .apply {
                    animOnEnd {
                        showLayout.animate().cleanAnimListener()
                        onEndCallback()
                    }
                }
            showLayout.startLayoutAnimation()
            hideLayout.animate()
                .translationX(-DeviceUtil.getScreenWidth().toFloat())
        }


        /**
         * Reverses startLayout: the first view slides one screen width to the right and becomes
         * INVISIBLE when it stops, and the second slides back to 0 from wherever startLayout left
         * it. The second view's visibility is not changed, so it must still be VISIBLE.
         */
        fun finishLayout(
            indexLayout: View,
            gameLayout: View,
            onEndCallback: () -> Unit
        ) {
            indexLayout.animate()
                .translationX(DeviceUtil.getScreenWidth().toFloat())
                .apply {
                    animOnEnd {
                        indexLayout.visibility = View.INVISIBLE
                        indexLayout.animate().cleanAnimListener()
                        onEndCallback()
                    }
                }
            gameLayout.animate()
                .translationX(0f)
        }





    }


    /**
     * Set and cleared only in animation-end callbacks, so it stays false while the settings page
     * is still sliding in.
     */
    var isSettingOpen: Boolean = false
    /**
     * Starts true so the cloud animations in onWindowFocusChanged are posted only once.
     */
    var isFirstFocus: Boolean = true





    /**
     * The lazy dialogs are built on first access, and onInitView touches most of them to attach
     * listeners. onDestroy calls destroy on each, which builds any that were never used.
     */
    val gameWinDialog by lazy { GameWinDialog(this) }

    val gamePauseDialog by lazy { PauseDialog(this) }


    val gameDieDialog by lazy { GameDieDialog(this) }

    val gameSkipDialog by lazy { SkipDialog(this) }

    val indexSettingDialog by lazy { SettingDialog2(this) }


    var isMenuOpen: Boolean = false



    val soundPoolPlayer by lazy { SoundPoolPlayer(this) }

    /**
     * Added to AppAd.adapter in onInitView and removed in onDestroy, so it only receives callbacks
     * while the activity exists.
     */
    val adListener = AdEventListener()


    /**
     * Read from the "is_noads" intent extra in onInitValues. When true, intoGame never shows the
     * banner.
     */
    private var isNoAd = false



    /**
     * Gates intoGame. It becomes true once the level data load has filled tb_image.
     */
    var isGameStarted: Boolean = false


    override fun onInitValues(savedInstanceState: Bundle?) {
        super.onInitValues(savedInstanceState)
        // Levels can start once the level data is in tb_image.
        SdkExecutors.runSerial(
            ConfigLoadTask(0) { runOnUiThread { isGameStarted = true } }
        )
        // The extra defaults to false when missing, and the value is also saved to IS_REMOVE_AD.
        isNoAd = intent.getBooleanExtra(
            "is_noads",
            false
        )
        AppConfigUtil.IS_REMOVE_AD.setValue(isNoAd)

    }


    // 游戏事件监听器
    inner class TutorialGameListener :
        GameLayout.LayoutListener {
        /**
         * Only during level "001" and tutorial step 1: at step index 7 or 9, filling a block
         * clicks the tutorial's Next button, so the tutorial advances on the player's action.
         */
        override fun onBlockFilled() {
            if (LevelManager.currentLevelName() == "001") {
                val tutorialLayout = findViewById<TutorialsLayout>(R.id.tutorialsLayout)
                if (tutorialLayout.step == 1) {
                    when (tutorialLayout.stepIndex) {
                        7, 9 -> tutorialLayout.findViewById<TextView>(R.id.btTutorialsNext)
                            .callOnClick()
                    }
                }
            }
        }

        override fun isInputLocked(): Boolean {
            // Returns AppAd.showVideo's result. Elsewhere in this class a false result is treated
            // as no ad being available. The AdRewardListener gets code 0.
            return AppAd.showVideo(
                this@NoWarActivity,
                "获取炸弹",
                AdRewardListener(this@NoWarActivity, 0)
            )

        }

        override fun isLevelActive(): Boolean {
            // Same pattern as isInputLocked, but with reward code 1.
            return AppAd.showVideo(
                this@NoWarActivity,
                "获取放大镜",
                AdRewardListener(this@NoWarActivity, 1)
            )
        }

        override fun onCoinAdded() {
            if (LevelManager.currentLevelName() == "001") {
                val tutorialLayout = findViewById<TutorialsLayout>(R.id.tutorialsLayout)
                if (tutorialLayout.step == 1) {
                    when (tutorialLayout.stepIndex) {
                        // Coin events move the level-001 tutorial on at step indices 5, 6 and 8.
                        // Block fills handle 7 and 9.
                        5, 6, 8 -> tutorialLayout.findViewById<TextView>(R.id.btTutorialsNext)
                            .callOnClick()
                    }
                }
            }
        }


        override fun onLevelComplete(levelCode: Int,isHp:Boolean) {
            // The win dialog gets whether a video is available right now, along with the level
            // code and isHp.
            gameWinDialog.showWin(levelCode, AppAd.hasVideo(this@NoWarActivity), isHp)
        }

        override fun onLevelFailed() {
            gameDieDialog.show()
        }

        override fun onClick(clickView: View) {
            when (clickView.id) {
                R.id.ivPause -> {
                    gamePauseDialog.show()
                }
                R.id.ivSkip->{
                    // The listener is replaced on every skip click before the dialog opens.
                    // Continue requests a video with reward code 2 and shows a toast if none could
                    // be shown.
                    gameSkipDialog.setOnTJDialogListener(object : OnTJDialogListener {
                        override fun onBtContinueClick(view: View) {
                            super.onBtContinueClick(view)
                            val isAdAvailable = AppAd.showVideo(
                                this@NoWarActivity,
                                "跳关",
                                AdRewardListener(this@NoWarActivity,2)
                            )
                            if (!isAdAvailable) {
                                AppTools.showToast(getString(R.string.noAd))
                            }
                        }
                    })
                    gameSkipDialog.show()
                }
            }
        }

        override fun onInit(canvasConfig: GameViewNew.CanvasConfig) {
            // On level "001", the global tutorial flag is cleared and a new run of the tutorial
            // starts at its first stage over the game layout.
            if (LevelManager.currentLevelName() == "001") {
                AppConfigUtil.CAN_SHOW_TUTORIALS.setValue(false)
                findViewById<TutorialsLayout>(R.id.tutorialsLayout).stepIndex = 0
                findViewById<TutorialsLayout>(R.id.tutorialsLayout).showWelcomeStep(
                    findViewById<GameLayout>(R.id.gameLayout),
                    1
                )
            }
        }
    }


    // 广告事件监听器
    inner class AdEventListener : AdListener<AdInfo> {
        override fun onAdShow(adInfo: AdInfo) {
            // The same ad type is logged under two event names. The other callbacks do nothing.
            Analytics.logEvent("nn_war_ad", mapOf("data" to "noWar_${adInfo.type}"))
            Analytics.logEvent("ad_show", mapOf("data" to "noWar_${adInfo.type}"))
        }

        override fun onAdError(adInfo: AdInfo, msg: String?) {
        }

        override fun onAdLoadFail(adInfo: AdInfo, msg: String?) {
        }

        override fun onAdClose(adInfo: AdInfo, isRewarded: Boolean) {
        }

        override fun onAdShowFail(adInfo: AdInfo, msg: String?) {
        }
    }



    /**
     * 主界面布局监听器
     */
    inner class OnIndexLayoutListener :
        IndexLayout.IndexLayoutListener {
        override fun onExit() {
            finish()
        }

        override fun onItemSelected(modelChosen: Int) {
            intoGame(this@NoWarActivity,modelChosen)
        }

        override fun onClick(clickView: View) {
            when (clickView.id) {
                R.id.ivIndexSetting -> {
                    // The rate row is hidden whenever rating is unavailable, and it is never made
                    // visible again here.
                    if (!AppRate.canRate()) {
                        findViewById<RelativeLayout>(R.id.rlMenuRate).visibility=View.GONE
                    }
                    // isSettingOpen becomes true only when the slide finishes, so Back during the
                    // animation falls through to the later checks.
                    startLayout(
                        findViewById<IndexLayout>(R.id.indexLayout),
                        findViewById<ViewGroup>(R.id.settingLayout)
                    ) {
                        isSettingOpen = true
                    }
                    // The background starts transparent and fades in over 580 ms after a 280 ms
                    // delay, so it appears once the page has mostly slid in.
                    findViewById<View>(R.id.settingBgView).alpha=0f
                    findViewById<View>(R.id.settingBgView).animate()
                        .alpha(1f)
                        .setDuration(580)
                        .setStartDelay(280)
                        .apply { this.cleanAnimListener() }
                }
                R.id.conBuyTopCoin -> {
                    indexShopCoinDialog.show()
                }
                R.id.ivTalents -> {
                    talentsDialog.show()
                }
            }
        }
    }



    val talentsDialog by lazy { TalentsDialog(context) }
    override fun onInitView() {
        AppAd.switchState.enabled=true
        DelayedManager.debug = true
        // The layout must be inflated before any findViewById call below.
        setContentView(R.layout.activity_main)
        val statusColor = Color.parseColor("#7681D0")
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val osVersion = Build.VERSION.SDK_INT
        window.statusBarColor = statusColor
        // On API 23 and above the status bar also gets dark icons (LIGHT_STATUS_BAR). Both
        // branches hide the navigation bar in sticky immersive mode.
        if (osVersion >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        } else {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        findViewById<IndexLayout>(R.id.indexLayout).listener = OnIndexLayoutListener()
        findViewById<GameLayout>(R.id.gameLayout).listener = TutorialGameListener()
        gameWinDialog.setOnTJDialogListener(object : OnTJDialogListener {
            override fun onTJClick(clickView: View): Int {
                when (clickView.id) {
                    // The double-reward button requests a video with reward code 3. If none is
                    // shown, a toast appears and an AB-test event is logged.
                    R.id.tvReward -> {
                        val isAdAvailable = AppAd.showVideo(
                            this@NoWarActivity,
                            "noDraw-双倍奖励",
                            AdRewardListener(this@NoWarActivity,3)
                        )
                        if (!isAdAvailable) {
                            AppTools.showToast(getString(R.string.noAd))
                            // 打点1
                            AppABTest.event("z", "过关多倍奖励")
                        }
                    }
                    else->{
                        // Any other button first tries an interstitial and runs its action from
                        // the ad callback. If no interstitial is shown, the action runs at once,
                        // so it runs exactly once either way.
                        val isShown = InterstitialHelper.showInterstitial(this@NoWarActivity, mSceneInfo) { _: AdInfo ->
                            onClick(clickView)
                        }
                        if (!isShown) {
                            onClick(clickView)
                        }
                    }



                }
                // The base class's result is returned for every click.
                return super.onTJClick(clickView)
            }

            fun onClick(clickView: View) {
                when (clickView.id) {
                    // Home keeps finished false, saves progress, slides back to the index and
                    // closes the dialog.
                    R.id.ivHome -> {
                            findViewById<GameLayout>(R.id.gameLayout).finished = false
                            LevelManager.updateProgress()
                            exitGame()
                            gameWinDialog.dismiss()
                        }

                    R.id.ivReplay -> {
                        // Replay sets finished to true and resets the current level type before
                        // restarting in the same game mode.
                        findViewById<GameLayout>(R.id.gameLayout).finished=true
                        val levelType =  findViewById<GameLayout>(R.id.gameLayout).levelType
                        LevelManager.replayLevel(levelType)
                        findViewById<GameLayout>(R.id.gameLayout).startLevel(findViewById<GameLayout>(R.id.gameLayout).gameMode)
                        gameWinDialog.dismiss()
                    }


                    R.id.ivContinue -> {
                        var interstitialShown = false
                        // The rate prompt shows at most once: when rating is possible, CAN_RATE_1
                        // is true and the global level number equals the "rateLevel1" config
                        // (default 5). For example, finishing global level 5 with the default
                        // config opens the rate dialog and leaves the win dialog open, and every
                        // later Continue advances normally.
                        if (AppRate.canRate() && (LevelManager.getGlobalLevelNumber() == ConfigFacade.getInt("rateLevel1",5)) && AppConfigUtil.CAN_RATE_1.value()
                        ) {
                            // Cleared before the dialog opens, so this branch never runs again
                            // even if the dialog is dismissed.
                            AppConfigUtil.CAN_RATE_1.value(false)
                            if (AppRate.canRate()) {
                                FeedbackRateDialog(
                                    this@NoWarActivity
                                ) {
                                    AppConfigUtil.CAN_RATE_2.value(false)
                                }.show()
                            }
                            interstitialShown = true
                        }
                        // When the rate dialog opened, the next level is not started here.
                        if (!interstitialShown) {
                            findViewById<GameLayout>(R.id.gameLayout).finished = false
                            LevelManager.updateProgress()
                            findViewById<GameLayout>(R.id.gameLayout)
                                .startLevel(findViewById<GameLayout>(R.id.gameLayout).gameMode)
                            gameWinDialog.dismiss()
                        }
                    }
                    R.id.conTalents->{
                        talentsDialog.show()
                    }
                }
            }

            override fun onShow(dialog: DialogInterface?, showDelayMill: Int) {
                super.onShow(dialog, showDelayMill)
                Analytics.logEvent("userLife", mapOf("data" to "GameWindDialogShow"))
            }



        })

        // Each dialog gets its listener once here, except the skip dialog, which gets it on every
        // skip click.
        gamePauseDialog.setOnTJDialogListener(ExitDialogListener(this@NoWarActivity))

        indexSettingDialog.setOnTJDialogListener(ContinueDialogListener())
        gameDieDialog.setOnTJDialogListener(HpRefillDialogListener(this@NoWarActivity))



        talentsDialog.changeListener= LevelUpDialogListener(
            this@NoWarActivity
        )
        Tools.setOnclickBackground(
            findViewById<AppCompatImageView>(R.id.ivPaint1),
            false
        )

        Tools.setOnclickBackground(
            findViewById<AppCompatImageView>(R.id.ivPaint2),
            false
        )
        Tools.setOnclickBackground(
            findViewById<AppCompatImageView>(R.id.ivPause),
            false
        )
        Tools.setOnclickBackground(
            findViewById<AppCompatImageView>(R.id.ivSkip),
            false
        )
        Tools.setOnclickBackground(
            findViewById<AppCompatImageView>(R.id.ivSettingBack),
            false
        )
        Tools.setOnclickBackground(
            findViewById<AppCompatImageView>(R.id.ivMusic),
            false
        )
        Tools.setOnclickBackground(
            findViewById<AppCompatImageView>(R.id.ivSound),
            false
        )
        Tools.setOnclickBackground(
            findViewById<AppCompatImageView>(R.id.ivVibration),
            false
        )
        // This menu row is always hidden.
        findViewById<RelativeLayout>(R.id.rlMenuOppo).visibility=View.GONE
        // Each setting control gets a SettingClickListener with its own integer code. The tutorial
        // row is the only one handled by NoWarClickListener.
        findViewById<AppCompatImageView>(R.id.ivSettingBack).setOnClickListener(
            SettingClickListener(this@NoWarActivity, 0)
        )
        findViewById<AppCompatImageView>(R.id.ivMusic).setOnClickListener(
            SettingClickListener(this@NoWarActivity,2)
        )
        findViewById<AppCompatImageView>(R.id.ivSound).setOnClickListener(
            SettingClickListener(this@NoWarActivity,3)
        )
        findViewById<AppCompatImageView>(R.id.ivVibration).setOnClickListener(
            SettingClickListener(this@NoWarActivity, 4)
        )
        findViewById<RelativeLayout>(R.id.rlMenuMusic).setOnClickListener(
            SettingClickListener(this@NoWarActivity,5)
        )
        findViewById<RelativeLayout>(R.id.rlMenuTutorial).setOnClickListener(
            NoWarClickListener(0)
        )
        findViewById<RelativeLayout>(R.id.rlMenuReset).setOnClickListener(
            SettingClickListener(this@NoWarActivity,6)
        )
        findViewById<RelativeLayout>(R.id.rlMenuRate).setOnClickListener(
            SettingClickListener(this@NoWarActivity,7)
        )
        findViewById<RelativeLayout>(R.id.rlMenuAbout).setOnClickListener(
            SettingClickListener(this@NoWarActivity,8)
        )
        findViewById<RelativeLayout>(R.id.rlMenuPrivacy).setOnClickListener(
            SettingClickListener(this@NoWarActivity,9)
        )
        findViewById<RelativeLayout>(R.id.rlMenuTerms).setOnClickListener(
            SettingClickListener(this@NoWarActivity,1)
        )
        // Passing false only redraws each icon from its stored switch, without flipping it.
        updateMusicIcon(false)
        updateSoundIcon(false)
        updateVibrationIcon(false)


        // Each sound resource is loaded into the pool and its pool id stored under the resource id
        val player = soundPoolPlayer
        val soundResIds = intArrayOf(
            R.raw.tint_more,
            R.raw.pop,
            R.raw.reward,
            R.raw.up_level
        )
        for (resId in soundResIds) {
            // SoundPool.load works asynchronously, so a sound may not be playable right after this
            // returns. Priority is 1 for every sound.
            val soundId = player.soundPool.load(player.context, resId, 1)
            player.soundIds.put(resId, soundId)
        }
        // Both layouts share the one player, so its map of resource ids to pool ids is filled
        // before they get it.
        findViewById<IndexLayout>(R.id.indexLayout).soundPool = soundPoolPlayer
        findViewById<GameLayout>(R.id.gameLayout).setSoundPool(soundPoolPlayer)


        AppAd.adapter.setLoadListener(adListener)
    }


    override fun onLoadData() {
    }


    override fun onBackPressed() {
        // Back is routed by priority: while the game is visible it opens pause, then it closes
        // settings, then a menu page. Only when none apply does the activity finish.
        if (findViewById<GameLayout>(R.id.gameLayout).visibility == View.VISIBLE) {
            findViewById<AppCompatImageView>(R.id.ivPause).callOnClick()
            return
        }
        if (isSettingOpen) {
            findViewById<AppCompatImageView>(R.id.ivSettingBack).callOnClick()
            return
        }

        if (isMenuOpen) {
            finishFrameLayout()
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the mode buttons on every return to the foreground.
        findViewById<IndexLayout>(R.id.indexLayout).updateModelButtons()
        OfflineCoinManager.baseTime = OfflineCoinManager.loadBaseTime()
        // Offline coins are paid for each full baseTime interval since lastTime. Example: 60000 ms
        // away with a baseTime of 10000 gives intervals = 6, and talent 4 at level 2 gives coins =
        // 2 × 10 × 6 = 120.
        if (OfflineCoinManager.lastTime > 0) {
            val awayTime = System.currentTimeMillis() - OfflineCoinManager.lastTime
            val intervals = (awayTime / OfflineCoinManager.baseTime).toInt()
            val coins = TalentUpgrade.getTalentLevel(4) * 10 * intervals

            if (coins > 0) {

                OfflineCoinManager.addOfflineCoin(coins)
            } else {
                OfflineCoinManager.lastTime = System.currentTimeMillis()
                AppConfigUtil.OFFLINE_LAST_TIME.setValue(OfflineCoinManager.lastTime)
            }
        }
    }

    override fun onDestroy() {
        gameWinDialog.destroy()
        gamePauseDialog.destroy()
        val soundPool = soundPoolPlayer.soundPool
        // Errors from release are logged, not thrown, so the remaining dialogs and the ad listener
        // are still cleaned up.
        try {
            soundPool.release()
        } catch (e: Exception) {
            LogUtil.exception(e)
        }
        soundPool.setOnLoadCompleteListener(null)
        gameDieDialog.destroy()
        gameSkipDialog.destroy()

        indexShopCoinDialog.destroy()
        talentsDialog.destroy()


        mediaPlayer.release()
        AppAd.adapter.removeLoadListener(adListener)
        super.onDestroy()
    }



    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Waits for the first time the window gains focus, by which point the views are laid out.
        // The posted runnables therefore see the clouds' final sizes, and the flag keeps them from
        // stacking on later focus changes.
        if (isFirstFocus && hasFocus) {
            isFirstFocus=false
            findViewById<AppCompatImageView>(R.id.ivCloudFloat1).apply{
                post(ImageScrollRunnable(this, 1))
            }
            findViewById<AppCompatImageView>(R.id.ivCloudFloat2).apply{
                post(ImageScrollRunnable(this, 0))
            }

        }
    }

    /**
     * Whether or not the frame holds a bgView, the menu frame slides right and the settings page
     * comes back. When the slide ends, the flags flip back to settings and the menu view is
     * removed.
     */
    fun finishFrameLayout() {
        if (findViewById<FrameLayout>(R.id.frameLayout).findViewById<View>(R.id.bgView) != null) {
            finishLayout(
                findViewById<FrameLayout>(R.id.frameLayout),
                findViewById<View>(R.id.settingLayout),
            ) {
                isMenuOpen = false
                isSettingOpen = true
                findViewById<FrameLayout>(R.id.frameLayout).removeAllViews()
            }
        } else {
            finishLayout(
                findViewById<FrameLayout>(R.id.frameLayout),
                findViewById<View>(R.id.settingLayout)
            ) {
                isMenuOpen = false
                isSettingOpen = true
                findViewById<FrameLayout>(R.id.frameLayout).removeAllViews()
            }
        }
    }

    /**
     * The menu's back button is optional. If present, it gets SettingClickListener code 10.
     */
    fun startMenuLayout(menuView: SettingsMenuView) {
        val backButton = menuView.findViewById<ImageView>(R.id.ivBack)
        if (backButton != null) {
            backButton.setOnClickListener(SettingClickListener(this@NoWarActivity, 10))
            Tools.setOnclickBackground(backButton, false)
        }

        // The menu view fills the frame and then slides in over the settings page.
        // finishFrameLayout removes it again.
        findViewById<FrameLayout>(R.id.frameLayout).addView(
            menuView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        startLayout(
            findViewById<View>(R.id.settingLayout),
            findViewById<FrameLayout>(R.id.frameLayout)
        ) {
            // When the slide finishes, Back now closes the menu rather than settings, and the
            // banner is hidden while the page is open.
            isMenuOpen = true
            isSettingOpen = false
            findViewById<LinearLayoutCompat>(R.id.bannerLayout).visibility=View.INVISIBLE
            AppAd.hideBanner(this@NoWarActivity)
        }

    }

    /**
     * Hides the banner, stops the HP timer and clicks the tutorial's skip button so no tutorial
     * stays open. It then slides the game out to the right and the index back in, refreshing the
     * mode buttons when the slide ends.
     */
    fun exitGame() {
        AppAd.hideBanner(context)
        findViewById<LinearLayoutCompat>(R.id.bannerLayout).visibility=View.INVISIBLE
        findViewById<HpProgressView>(R.id.hpProgressView).timerTask.stopTimer()
        findViewById<TutorialsLayout>(R.id.tutorialsLayout).findViewById<TextView>(R.id.tvSkip).callOnClick()

        finishLayout(
            findViewById<GameLayout>(R.id.gameLayout),
            findViewById<IndexLayout>(R.id.indexLayout)
            ) {
                findViewById<IndexLayout>(R.id.indexLayout).updateModelButtons()
            }


    }


    val indexShopCoinDialog by lazy { CoinShopDialog(this) }



    /**
     * A true argument flips the stored value only for the icon and the return value, without
     * saving it. For example, stored on with true gives the off icon and returns false. A false
     * argument redraws the stored state.
     */
    fun updateMusicIcon(newState: Boolean): Boolean {
        var musicState: Boolean = AppConfigUtil.SETTING_MUSIC_SWITCH.value()
        if (newState) musicState = !musicState
        findViewById<AppCompatImageView>(R.id.ivMusic).
        setImageResource(if (musicState) R.drawable.ic_music_3 else R.drawable.ic_music_4)
        return musicState
    }

    /**
     * 更新声音图标
     */
    fun updateSoundIcon(newState: Boolean): Boolean {
        // Same contract as updateMusicIcon: true flips without saving, false redraws the saved
        // state.
        var soundState: Boolean = AppConfigUtil.SETTING_SOUND_SWITCH.value()
        if (newState) soundState = !soundState
        findViewById<AppCompatImageView>(R.id.ivSound).setImageResource(
            if (soundState) R.drawable.ic_sound_3 else R.drawable.ic_sound_4
        )
        return soundState
    }

    /**
     * 更新震动图标
     */
    fun updateVibrationIcon(newState: Boolean): Boolean {
        // Same contract as updateMusicIcon, applied to SETTING_SHOCK_SWITCH.
        var vibrationState: Boolean = AppConfigUtil.SETTING_SHOCK_SWITCH.value()
        if (newState) vibrationState = !vibrationState
        findViewById<AppCompatImageView>(R.id.ivVibration).setImageResource(
            if (vibrationState) R.drawable.ic_vibration_3 else R.drawable.ic_vibration_4
        )
        return vibrationState
    }



}
