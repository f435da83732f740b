/*
 * Hosts the game's pages as the main activity: it sets the layout and status bar, locks small
 * screens to portrait, starts the SDK and holds login back until privacy consent is given. Both
 * login callbacks, the union listener and EasyLoginListener, store the account as JSON, set
 * loggedIn, start the theme music when the music switch is on, then either register the ranking
 * once on a fresh install or hand the account to ListHelper. onResume plays music only after
 * loggedIn is set. A receiver on the "main" namespace repaints the background or starts login, and
 * tab clicks update pageIndex.
 */
package com.dravorio.island.together

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import com.app.ad.AppAd
import com.app.ad.info.SceneInfo
import com.app.core.tools.AppTools
import com.app.core.tools.GsonProvider
import com.app.core.tools.PrefStore
import com.app.core.tools.SdkExecutors
import com.app.sdk.AppSdk
import com.app.union.UnionManager
import com.app.union.core.LoginInfo
import com.app.union.core.UnionListener
import com.weltalia.page.PageDocker
import com.dravorio.island.together.info.account.LandAccountInfo
import com.dravorio.island.together.mi.R
import com.dravorio.island.together.theme.AppTheme
import com.dravorio.island.together.ui.IndexBgView
import com.dravorio.island.together.utils.MediaPlayerUtil
import com.tapsdk.antiaddictionui.AntiAddictionUIKit
import com.selvinor.easy.login.LoginEasy
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener
import app.game.LandConfig
import app.game.LevelRepository
import app.page.PageRecord
import app.ranking.RankingManager
import message.MessageBus
import message.Message2
import message.MessageReceiver
import privacy.PrivacyCallback
import config.ConfigReader
import helper.ListHelper
import env.AppEnv
import kotlin.system.exitProcess

class TogetherActivity : PageDocker() {

    /**
     * Set only by a successful login callback; onResume checks it, so music never resumes before a
     * login has succeeded in this process.
     */
    private var loggedIn: Boolean = false

    // Easy Login - TapTap
    private val loginEasy: LoginEasy by lazy {
        // Built on first use, which can be onActivityResult, loginIfTapTap, a "login" message or
        // onDestroy; results come back through EasyLoginListener.
        LoginEasy(this, EasyLoginListener())
    }

    companion object {
        /**
         * Built once, when the companion is first touched; scene and ad ids share the same
         * literal.
         */
        val adSceneInfo = SceneInfo
            .Builder()
            .setSceneId("together")
            .setAdId("together")
            .build()

        val DEF_NOADS_MIN = 10
    }

    override fun getContentLayer(): FrameLayout {
        // Looks the frame up in land_main_activity_layout, which applySystemBars sets as the
        // content view; before that the lookup finds nothing.
        return findViewById(R.id.frameLayout)
    }

    override fun initChannel() {
        // Copies the environment's config into ConfigReader's shared field so later readers see
        // it.
        ConfigReader.appConfig = AppEnv.getAppConfig()
    }

    override fun applySystemBars() {
        // The content view is set here rather than in onCreate, so every later findViewById (tabs,
        // frameLayout, bgView) depends on this override having run.
        setContentView(R.layout.land_main_activity_layout)

        // The colour comes from the current theme's base palette.
        val statusBarColor = AppTheme.currentTheme.base.statusBarColor()

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = statusBarColor

        // 浅色主题：白底用深色状态栏 → 文字/图标黑
        // 其他主题：文字/图标白
        val isLightTheme = AppTheme.currentTheme == AppTheme.Theme.WHITE
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23, so only there does the WHITE theme get
        // dark status icons; below that, both themes get immersive-sticky with hidden navigation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isLightTheme) {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            } else {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }
        } else {
            if (isLightTheme) {
                window.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            } else {
                window.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            }
        }
        // As under the translucent flag, the content stays under the status bar: the pages pad for it.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result so the login library can finish a flow it started through an
        // activity result.
        loginEasy.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation is set before super.onCreate so the first layout is already portrait; large
        // screens keep free rotation.
        if (!AppTools.isLargeScreen()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        super.onCreate(savedInstanceState)

        // 核心sdk onCreate
        AppSdk.onCreate(this)
        // 关闭开屏开关
        AppAd.splashOnResume = false

        // 注册事件通知
        MessageBus.register(messageReceiver)

        // Turns the union LoginInfo into LandAccountInfo, with null name, token and uid becoming
        // empty strings, and saves it as JSON under land_account_info.
        val unionListener: UnionListener = object : UnionListener {
            override fun onLoginSuccess(accountInfo: LoginInfo) {
                val landAccount = LandAccountInfo().apply {
                    name = accountInfo.userName ?: ""
                    token = accountInfo.token ?: ""
                    uid = accountInfo.uid ?: ""
                }
                val info = GsonProvider.getGson().toJson(landAccount)
                LandConfig.prefs.saveStringAsync("land_account_info", info)

                loggedIn = true
                // 用户正常登录了，才会重现游戏主题音乐
                if (LandConfig.prefs.readBoolean("land_music_switch", true)) {
                    mediaPlayer.startPlayback()
                }

                // 保存登录用户userId
                val installCounter = AppEnv.installCounter
                // The uid goes both into installCounter and into PrefStore under weltalia_sdk_uuid.
                installCounter.uid = landAccount.uid
                PrefStore.putString("weltalia_sdk_uuid", installCounter.uid)
                // 短期安装(3分钟内)且尚未自动改名时，才执行自动排行榜
                val installDuration = installCounter.installDuration
                // 3 * 60 * 1000 = 180000 ms. A login 120000 ms after install, with
                // land_auto_rename_once still at its default true, clears the flag and registers
                // the ranking under the account name. A login at 200000 ms, or any later login,
                // calls ListHelper.onAccountReady instead.
                if (installDuration < 3 * 60 * 1000 && LandConfig.prefs.readBoolean("land_auto_rename_once", true)) {
                    // 只自动执行一次
                    LandConfig.prefs.saveBooleanAsync("land_auto_rename_once", false)
                    // 自动注册排行榜
                    RankingManager.registerRanking(landAccount.name)
                } else {
                    ListHelper.onAccountReady(landAccount.uid, landAccount.name)
                }
            }
        }

        // Set before login can be started below, so it is in place whenever the union login
        // reports success.
        UnionManager.mUnionAdapter.unionListener = unionListener

        // Refusing finishes the activity and ends the process; accepting records consent first and
        // only then tries the channel login.
        if (!AppSdk.isAgreePrivacy()) {
            AppSdk.showPrivacyDialog(this, object : PrivacyCallback {
                override fun onRefuse() {
                    // 拒绝时，关闭APP
                    finish()
                    exitProcess(0)
                }

                override fun onAccept() {
                    // 记录已经用户隐私协议授权
                    AppSdk.agreePrivacy(this@TogetherActivity)
                    loginIfTapTap()
                }

            })
        } else {
            loginIfTapTap()
        }

        // Tab index 0 opens the index page and any other index the challenge page; see
        // TabClickListener.
        findViewById<TextView>(R.id.tvHome).setOnClickListener(
            TabClickListener(
                this,
                0
            )
        )
        findViewById<TextView>(R.id.tvChallenge).setOnClickListener(
            TabClickListener(
                this,
                1
            )
        )

        // 迁移旧版关卡完成记录
        if (LandConfig.prefs.readBoolean("is_complete_data_move_v2", true)) {
            // Runs off the main thread; the flag defaults to true, so the migration repeats on
            // each launch until it clears the flag.
            SdkExecutors.runParallel {
                // Each pair names one legacy prefs file, e.g. {6, 9} gives levels_is_complete_6_9.
                val levelSizes = arrayOf(
                    intArrayOf(6, 9), intArrayOf(7, 10), intArrayOf(8, 12), intArrayOf(9, 13),
                    intArrayOf(10, 15), intArrayOf(11, 16), intArrayOf(12, 18), intArrayOf(13, 19),
                    intArrayOf(14, 21), intArrayOf(15, 23), intArrayOf(30, 30), intArrayOf(35, 35),
                    intArrayOf(50, 50)
                )
                for (size in levelSizes) {
                    val suffix = size[0].toString() + "_" + size[1]
                    // A file that was never written gives an empty map; only Boolean values are
                    // copied, under their original keys.
                    val all = getSharedPreferences("levels_is_complete_$suffix", Context.MODE_PRIVATE).all
                    for ((key, value) in all) {
                        if (value is Boolean) {
                            LevelRepository.setLevelComplete(key, value)
                        }
                    }
                }
                // Cleared only after every file has been read, so a process that dies midway
                // reruns the whole migration on the next launch.
                LandConfig.prefs.saveBooleanAsync("is_complete_data_move_v2", false)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tears down the SDK, the login library and the bus subscription, then ends the whole
        // process, so no state outlives this activity.
        AppSdk.onDestroy(this)
        AppSdk.exit(this)
        loginEasy.onDestroy()

        MessageBus.unregister(messageReceiver)

        exitProcess(0)
    }

    override fun onPause() {
        super.onPause()
        AppSdk.onPause(this)

        // Only while music plays does the player's own handler get message 1200, delayed by 1500
        // ms.
        if (mediaPlayer.playing) {
            val handler = mediaPlayer.handler
            handler.sendEmptyMessageDelayed(
                1200,
                1500L
            )
        }
    }

    override fun onResume() {
        super.onResume()
        AppSdk.onResume(this)

        // Needs both a login in this process and the music switch, which defaults to on.
        if (loggedIn && LandConfig.prefs.readBoolean("land_music_switch", true)) {
            mediaPlayer.startPlayback()
        }
    }

    private fun loginIfTapTap() {
        val channel = AppEnv.getChannel()
        // Only this channel logs in here; checkAndLogin returning true means an existing session
        // is reused, otherwise a fresh login starts with argument 6.
        if (channel == "taptap") {
            if (loginEasy.checkAndLogin()) {
                // 已经登录过
            } else {
                loginEasy.login(6)
            }
        }
    }

    /**
     * Target of the exit dialog: the page backs out only when confirmed, and a declined dialog
     * leaves everything as it is.
     */
    private fun onBackPressedConfirmed(record: PageRecord?, confirmed: Boolean) {
        if (confirmed) {
            super.onSuperBackPressed(record)
        }
    }

    override fun onSuperBackPressed(record: PageRecord?) {
        // A false return means no dialog was shown, so back proceeds at once; a true return defers
        // the decision to onBackPressedConfirmed.
        if (!UnionManager.callExitDialog(this) { confirmed -> onBackPressedConfirmed(record, confirmed) }) {
            super.onSuperBackPressed(record)
        }
    }

    /**
     * This same instance is registered in onCreate and unregistered in onDestroy.
     */
    private val messageReceiver: MessageReceiver = ActionReceiver()
    /**
     * 0 or 1; TabClickListener reads and writes it so a tap on the current tab sends nothing.
     */
    var pageIndex: Int = 0

    private fun onThemeChange(theme: AppTheme.Theme) {
        // Every paint is re-coloured from the current theme's game palette. The alpha of 12 out of
        // 255 is set afterwards because setColor replaces alpha as well, which leaves the board as
        // a faint backdrop. invalidate forces the redraw.
        val bgView = findViewById<IndexBgView>(R.id.bgView)

        bgView.gridPaint.color = AppTheme.currentTheme.game.gridColor
        bgView.bridgeStrokePaint.color = AppTheme.currentTheme.game.ringColor
        bgView.islandFillPaint.color = AppTheme.currentTheme.game.fillColor
        bgView.countTextPaint.color = AppTheme.currentTheme.game.textColor
        bgView.bridgePaint.color = AppTheme.currentTheme.game.bridgeColor

        bgView.bridgePaint.setAlpha(12)
        bgView.countTextPaint.setAlpha(12)
        bgView.islandFillPaint.setAlpha(12)
        bgView.bridgeStrokePaint.setAlpha(12)
        bgView.gridPaint.setAlpha(12)

        bgView.invalidate()
    }

    /** 接收 main 命名空间的消息 */
    private inner class ActionReceiver : MessageReceiver() {
        override fun onGetNameSpace(): String {
            // Only messages sent to this namespace reach onReceive.
            return "main"
        }

        override fun onReceive(message: Message2) {
            // changeTheme may arrive off the UI thread, so the repaint goes through runOnUiThread;
            // login calls the login library directly, and other actions are ignored.
            when (message.action) {
                "changeTheme" -> {
                    runOnUiThread { onThemeChange(AppTheme.currentTheme) }
                }

                "login" -> {
                    loginEasy.login(6)
                }
            }
        }
    }

    private val mediaPlayer: MediaPlayerUtil by lazy {
        // Created on first use from the bundled raw track, shared by both login paths, onPause and
        // onResume.
        MediaPlayerUtil.create(
            this, R.raw.pufino_harmony, true
        )
    }

    private inner class EasyLoginListener : LoginEasyListener {
        override fun onCancel() {
            // Cancel and failure both start the anti-addiction UI with the environment user id,
            // but only when that kit's class is present, so builds without it skip the call.
            if (AppTools.isClassPresent("com.tapsdk.antiaddictionui.AntiAddictionUIKit")) {
                val userId = AppEnv.getUser().getUserId()
                AntiAddictionUIKit.startupWithTapTap(this@TogetherActivity, userId)
            }
        }

        override fun onFail() {
            if (AppTools.isClassPresent("com.tapsdk.antiaddictionui.AntiAddictionUIKit")) {
                val userId = AppEnv.getUser().getUserId()
                AntiAddictionUIKit.startupWithTapTap(this@TogetherActivity, userId)
            }
        }

        override fun onLogout() {
        }

        override fun onSuccess(accountInfo: AccountInfo) {

            // Same steps as the union success path, but fields come from the easy-login
            // AccountInfo; head is copied as is and may stay null.
            val landAccount = LandAccountInfo().apply {
                name = accountInfo.name ?: ""
                head = accountInfo.headUrl
                token = accountInfo.token ?: ""
                uid = accountInfo.id ?: ""
            }

            val info = GsonProvider.getGson().toJson(landAccount)
            LandConfig.prefs.saveStringAsync("land_account_info", info)

            loggedIn = true
            if (LandConfig.prefs.readBoolean("land_music_switch", true)) {
                // 用户正常登录了，才会重现游戏主题音乐
                mediaPlayer.startPlayback()
            }

            // 保存登录用户userId
            val installCounter = AppEnv.installCounter
            installCounter.uid = landAccount.uid
            PrefStore.putString("weltalia_sdk_uuid", installCounter.uid)
            // 短期安装(3分钟内)且尚未自动改名时，才执行自动排行榜
            val installDuration = installCounter.installDuration
            // Uses the same 180000 ms window and one-time land_auto_rename_once flag as the union
            // listener.
            if (installDuration < 3 * 60 * 1000 && LandConfig.prefs.readBoolean("land_auto_rename_once", true)) {
                // 只自动执行一次
                LandConfig.prefs.saveBooleanAsync("land_auto_rename_once", false)
                // 自动注册排行榜
                RankingManager.registerRanking(landAccount.name)
            } else {
                ListHelper.onAccountReady(landAccount.uid, landAccount.name)
            }
        }
    }

}
