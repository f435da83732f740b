/*
 * Runs the screen for one puzzle level. It loads the level's UserGameConfig off the main thread,
 * hands it to the game view, and wires the toolbar for next level, reset, tips, solver, saved
 * layers, ranking and ad removal. mUserGameConfig and mLevel are shared state: initGameView,
 * nextLevel and a layer restore replace them, and every click handler reads them afterwards. The
 * game view reports errors and completion through OnGameListener, which records progress, submits
 * scores and shows the result dialog. A GameTimer shows elapsed time; it starts in onResume, reset
 * and nextLevel and stops in onPause, and finish saves the board and sets the result for the
 * caller.
 */
package com.dravorio.island.together.page

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBindings
import analytics.Analytics
import app.binding.GameScreenBinding
import com.app.ad.AppAd
import com.app.ad.info.SceneInfo
import com.app.brain.num.match.dialog.SubmitScoreTask
import com.app.common.AppRankingDialog
import com.app.common.RateDialog
import com.app.config.ConfigFacade
import com.app.core.tools.AppTools
import com.app.core.tools.GsonProvider
import com.app.core.tools.SdkExecutors
import com.dravorio.island.together.TogetherActivity
import com.dravorio.island.together.dialog.AdHeraldDialog2
import com.dravorio.island.together.dialog.CompleteDialog
import com.dravorio.island.together.dialog.GameFailDialog
import com.dravorio.island.together.dialog.GameFailTipDialog
import com.dravorio.island.together.dialog.GameLayerDialog
import com.dravorio.island.together.dialog.LifeDialog
import com.dravorio.island.together.dialog.NoadsDialog
import com.dravorio.island.together.dialog.ResetDialog
import com.dravorio.island.together.dialog.SettingDialog
import com.dravorio.island.together.info.game.LayerInfo
import com.dravorio.island.together.info.game.UserGameConfig
import com.dravorio.island.together.mi.R
import com.dravorio.island.together.theme.AppTheme
import com.dravorio.island.together.ui.GameView
import com.dravorio.island.together.ui.HpProgressView
import com.dravorio.island.together.utils.LayerConfigHelper
import com.dravorio.island.together.utils.TogetherSolver
import env.AppEnv
import message.EventParams
import message.MessageBus
import app.game.GameTimer
import app.game.HpController
import app.game.LandConfig
import app.game.LevelRepository
import io.paperdb.Book
import io.paperdb.Paper
import ranking.RankingDialogHelper
import util.logInfo
import extensions.setTintColor
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class GamePageActivity(context: Context) : AppPageActivity(context) {
    /**
     * Built lazily from the page window's layout, so first access must come after setContentView
     * has inflated it. Every view except llGameTitle must exist or that first access throws;
     * llGameTitle may be absent and is held as nullable.
     */
    val mViewBinding: GameScreenBinding by lazy {
        val layoutActivity = pageWindows.layoutActivity
        // Looks up a view that the layout must contain
        fun <T : View> required(id: Int): T =
            ViewBindings.findChildViewById<T>(layoutActivity, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + layoutActivity.resources.getResourceName(id)
                )
        // The arguments are positional, so their order must match the binding constructor's
        // parameters exactly.
        GameScreenBinding(
            layoutActivity as FrameLayout,
            required(R.id.bannerLayout),
            required(R.id.gameView),
            required(R.id.hpProgressView),
            required(R.id.ivBack),
            required(R.id.ivLayer),
            required(R.id.ivNext),
            required(R.id.ivNoads),
            required(R.id.ivRank),
            required(R.id.ivReset),
            required(R.id.ivSetting),
            required(R.id.ivSolver),
            required(R.id.ivTip),
            required(R.id.llContent),
            ViewBindings.findChildViewById(layoutActivity, R.id.llGameTitle),
            required(R.id.llTip),
            required(R.id.progressBar),
            required(R.id.tvScaleTip),
            required(R.id.tvTime),
            required(R.id.tvTitle)
        )
    }

    /**
     * Created on the first error warning and reused after that, so repeated warnings show the same
     * dialog instance.
     */
    private val failDialog: GameFailTipDialog by lazy {
        GameFailTipDialog(this)
    }

    /**
     * Main-looper handler, used only for the delayed fade of the scale hint.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Each tick adds a second to the board's time and shows it in tvTime, and counts the no-ads
     * time down.
     */
    private val timer: GameTimer = object : GameTimer() {
        override val activity: GamePageActivity get() = this@GamePageActivity
        override val extra: Any? get() = context
    }

    /**
     * Guards the one-time status bar padding in onAttachedToWindow.
     */
    private var isFirstStart: Boolean = true
    /**
     * Time of the back press that opened the current exit window; onBackPressed compares it with
     * exitTime.
     */
    private var startTime = 0L
    private val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    /**
     * Window in milliseconds within which a second back press counts as a confirmed exit.
     */
    private val exitTime = 600
    private var mLevel = 0
    /**
     * Chooses between HP mode and tip mode. It decides whether the HP bar or the tip bar shows and
     * whether refNextLevel starts HP progress. initLifeSwitch assigns false on both of its
     * branches.
     */
    private var mLifeSwitch = false

    /**
     * Assigned asynchronously by initGameView, and later by nextLevel or a layer restore. The
     * layer handler checks isInitialized before it uses the value.
     */
    lateinit var mUserGameConfig: UserGameConfig

    /** The board once it has loaded, else null (the timer ticks before the first load ends). */
    fun loadedConfig(): UserGameConfig? = if (this::mUserGameConfig.isInitialized) mUserGameConfig else null
    /**
     * Puzzle type taken from the "type" extra. An empty value means there is no level to show, so
     * onAttachedToWindow closes the page.
     */
    lateinit var type: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.land_game_page_activity)
        AppAd.splashOnResume = true
        type = intent.getStringExtra("type") ?: ""
        // Without a type the rest of setup is skipped. finish then skips saving and setting a
        // result because the type is empty.
        if (type.isEmpty()) {
            return
        }

        // The "level" extra wins; when it is absent the repository's current level for this type
        // is used.
        mLevel = intent.getIntExtra("level", LevelRepository.getLevel(type))
        // Loading runs in the background, so the setup steps after this point must not read
        // mUserGameConfig directly; only their click handlers do.
        initGameView()
        initSolver()
        // Shows the scale hint at full opacity, then fades it out after three seconds.
        mViewBinding.tvScaleTip.alpha = 1f
        mHandler.postDelayed(GamePageActionRunnable(0, this), 3_000)
        mViewBinding.ivBack.setOnClickListener {
            if (AppTools.isDoubleClick()) {
                return@setOnClickListener
            }
            finish()
        }
        mViewBinding.ivRank.setOnClickListener {
            if (AppTools.isDoubleClick()) {
                return@setOnClickListener
            }
            if (!this::mUserGameConfig.isInitialized) {
                return@setOnClickListener
            }
            // The title uses board width, height and a one-based level number, so index 4 shows as
            // 5.
            val title = String.format(
                Locale.getDefault(),
                getString(R.string.land_game_title_base),
                mUserGameConfig.width,
                mUserGameConfig.height,
                mLevel + 1
            )
            RankingDialogHelper.showRanking(
                context,
                mUserGameConfig.key,
                "最强竞速榜($title)",
                true
            ).timeFormatter = object : AppRankingDialog.TimeFormatter {
                // Scores for this key are submitted in whole seconds in onComplete, so they are
                // scaled back to milliseconds for getTimeStr. For example, 75 becomes 75000 and
                // shows as 01:15.
                override fun format(time: Long): String {
                    return getTimeStr(time * 1000)
                }
            }
        }
        mViewBinding.ivNoads.setOnClickListener {
            if (AppTools.isDoubleClick()) {
                return@setOnClickListener
            }
            // The remove-ads dialog is offered while the remaining no-ads time is at most the
            // configured minimum times 60 (with a configured 30, up to 1800). Otherwise a toast
            // reports that the privilege is active.
            if (LandConfig.getLandNoAdsTime() <= ConfigFacade.getInt(
                    "land_noads_min",
                    TogetherActivity.DEF_NOADS_MIN
                ) * 60
            ) {
                NoadsDialog(this).show()
            } else {
                AppTools.showToast("去广告特权已生效")
            }
        }
        initNextView()
        initReset()
        initViewSetting()
        initHpView()
        initTip()
        initLayer()
        initLifeSwitch()
    }

    /**
     * Tapping Next costs a use of the next-level tool only when needNextTools says so; in every
     * other case the level advances for free.
     */
    private fun initNextView() {
        mViewBinding.ivNext.setOnClickListener {
            if (AppTools.isDoubleClick()) {
                return@setOnClickListener
            }
            if (needNextTools()) {
                val nextToolsNum = LandConfig.getNextToolsNum()
                // -1 marks that no stored use was available. A stored count of 1 becomes 0 and is
                // saved, the badge switches to "AD", and the level still advances.
                var remainNum = -1
                if (nextToolsNum > 0) {
                    remainNum = nextToolsNum - 1
                    LandConfig.prefs.saveIntAsync(remainNum, "next_tools_num")
                }
                // With no stored uses a rewarded video is required. Success grants two uses but
                // does not advance, so the player taps again to move on.
                if (remainNum < 0) {
                    val sceneInfo = SceneInfo.Builder()
                        .setSceneId("together")
                        .setAdId("next_tools")
                        .build()
                    val shown = AppAd.showVideo(context, sceneInfo) { _, isSuccess ->
                        if (isSuccess) {
                            LandConfig.prefs.saveIntAsync(2, "next_tools_num")
                            // The badge update is posted to the UI thread from inside the reward
                            // callback.
                            runOnUiThread(GamePageActionRunnable(8, this))
                        }
                    }
                    // If no ad could be shown, a toast tells the player.
                    if (!shown) {
                        AppTools.showToast(getString(R.string.land_noads))
                    }
                } else {
                    if (remainNum == 0) {
                        mViewBinding.ivNext.setTipNum("AD")
                    }
                    nextLevel()
                }
            } else {
                nextLevel()
            }
        }
    }

    /**
     * Tapping the HP bar opens the life dialog; a granted life adds one HP and logs an event.
     */
    private fun initHpView() {
        mViewBinding.hpProgressView.setOnHpProgressListener(object : HpProgressView.OnHpProgressListener {
            override fun onClick() {
                Analytics.logEvent(
                    "umeng", "land_dialog", mapOf("data" to "life_show")
                )
                LifeDialog(this@GamePageActivity).apply {
                    listener = object : LifeDialog.LifeListener {
                        override fun onLifeGranted() {
                            mViewBinding.hpProgressView.addHp()
                            Analytics.logEvent(
                                "umeng", "land_dialog", mapOf("data" to "life_add")
                            )
                        }
                    }
                }.show()
            }
        })

    }


    /**
     * Tips are ignored on completed levels and refused on the large board types. Otherwise one
     * stored tip is spent; at zero, premium status or a rewarded video refills the count to 2.
     */
    private fun initTip() {
        mViewBinding.ivTip.setOnClickListener {
            if (AppTools.isDoubleClick()) {
                return@setOnClickListener
            }
            if (!this::mUserGameConfig.isInitialized || LevelRepository.isLevelComplete(mUserGameConfig.key)) {
                return@setOnClickListener
            }
            if (checkTypeIsDiff()) {
                AppTools.showToast("30x30以上题目不支持使用提示")
                return@setOnClickListener
            }
            val tipNum = LandConfig.getTipNum()
            if (tipNum > 0) {
                // markRandomErrorBridge returns false when it finds no wrong bridge. The button
                // then shakes and a toast says so, but the tip is still counted as used.
                val result = mViewBinding.gameView.markRandomErrorBridge()
                logInfo("提示结果:$result")
                if (!result) {
                    playShakeAnim(mViewBinding.ivTip)
                    AppTools.showToast("未检测到错误的桥")
                }
                // For example, a count of 1 becomes 0, and the label shows "AD" for the next tap.
                val remainNum = tipNum - 1
                LandConfig.setTipNum(remainNum)
                if (remainNum > 0) {
                    mViewBinding.ivTip.text = remainNum.toString()
                } else {
                    mViewBinding.ivTip.text = "AD"
                }
            } else {
                // Premium players get two tips at once, without an ad.
                if (AppEnv.isPremium()) {
                    LandConfig.setTipNum(2)
                    mViewBinding.ivTip.text = "2"
                    AppTools.showToast("获取提示x2")
                    return@setOnClickListener
                }
                val shown = AppAd.showVideo(context, "tip") { _, isSuccess ->
                    if (isSuccess) {
                        runOnUiThread(GamePageActionRunnable(2, this))
                    }
                }
                // Logs whether the ad was shown, together with the level key.
                Analytics.logEvent(
                    "umeng", "land_tip", mapOf("data" to mUserGameConfig.key, "result" to shown)
                )
                if (!shown) {
                    AppTools.showToast(getString(R.string.land_noads))
                }
            }
        }
        // The initial label shows the stored count, or "AD" when none remain.
        val tipNum = LandConfig.getTipNum()
        if (tipNum > 0) {
            mViewBinding.ivTip.text = tipNum.toString()
        } else {
            mViewBinding.ivTip.text = "AD"
        }
    }

    /**
     * Reset asks for confirmation first; cancelling only closes the dialog.
     */
    private fun initReset() {
        mViewBinding.ivReset.setOnClickListener {
            val dialog = ResetDialog(this)
            dialog.onConfirm = {
                reset()
                dialog.dismiss()
            }
            dialog.onCancel = {}
            dialog.show()
        }
    }

    /**
     * The solver button is visible only to premium players. For them, tapping the timer also runs
     * the full solver.
     */
    private fun initSolver() {
        if (AppEnv.isPremium()) {
            mViewBinding.ivSolver.visibility = View.VISIBLE
        } else {
            mViewBinding.ivSolver.visibility = View.GONE
        }
        mViewBinding.tvTime.setOnClickListener {
            if (AppEnv.isPremium()) {
                // Solving runs on a worker thread on the same config object the game view was
                // loaded with. The view is then redrawn and asked to check the result on the UI
                // thread.
                SdkExecutors.runParallel(GamePageActionRunnable(4, this))
            }
        }
        mViewBinding.ivSolver.setOnClickListener {
            // Same flow as the timer tap.
            SdkExecutors.runParallel(GamePageActionRunnable(1, this))
        }
    }

    private fun initViewSetting() {
        // The dot shows while the stored flag is true. Tapping hides it for this screen only,
        // because the flag is not written here.
        mViewBinding.ivSetting.setShowDot(
            LandConfig.prefs.readBoolean("land_read_dot_setting_2", true)
        )
        mViewBinding.ivSetting.setOnClickListener {
            mViewBinding.ivSetting.setShowDot(false)
            SettingDialog(this).show()
        }
    }

    /**
     * Large board types disable and hide the tip button and keep the scale hint visible. Other
     * types enable fling and scroll in the viewport and enable tips. The mLifeSwitch value then
     * picks which bar is visible.
     */
    private fun initLifeSwitch() {
        // On app versions from 150000 upward, the stored life switch is written as off.
        if (AppEnv.appInfo.versionCode >= 150000) {
            LandConfig.prefs.saveBooleanAsync("land_life_switch", false)
        }
        if (checkTypeIsDiff()) {
            mLifeSwitch = false
            mViewBinding.gameView.lifeSwitch = mLifeSwitch
            mViewBinding.ivTip.setEnabled(false)
            mViewBinding.ivTip.setVisibility(View.GONE)
            // with the word under it, which the layout holds beside the button
            (mViewBinding.ivTip.parent as View).visibility = View.GONE
            mViewBinding.tvScaleTip.setVisibility(View.VISIBLE)
        } else {
            val viewportController = mViewBinding.gameView.viewportController
            viewportController.flingEnabled = true
            viewportController.scrollEnabled = true
            mLifeSwitch = false
            mViewBinding.ivTip.setEnabled(true)
        }
        if (mLifeSwitch) {
            mViewBinding.hpProgressView.visibility = View.VISIBLE
            mViewBinding.llTip.visibility = View.GONE
        } else {
            mViewBinding.hpProgressView.visibility = View.GONE
            mViewBinding.llTip.visibility = View.VISIBLE
        }
    }

    /**
     * Layers are save points. They store and restore board states for the current level, and they
     * are unavailable once the board is complete.
     */
    private fun initLayer() {
        mViewBinding.ivLayer.setOnClickListener {
            if (AppTools.isDoubleClick()) {
                return@setOnClickListener
            }
            // Loading is asynchronous, so a tap that arrives before the config exists is ignored.
            if (!this::mUserGameConfig.isInitialized) {
                return@setOnClickListener
            }
            if (!mViewBinding.gameView.mIsComplete) {
                val dialog = GameLayerDialog(this, mUserGameConfig.key)
                dialog.actionListener = object : GameLayerDialog.LayerActionListener {
                    override fun onReset(layerInfo: LayerInfo) {
                        // A layer's JSON is stored under its code. If nothing is stored or
                        // fromJson yields null, the board is left unchanged.
                        val json = LayerConfigHelper.prefs.readString(layerInfo.code, null)
                        val config = if (json != null) UserGameConfig.fromJson(json) else null
                        if (config != null) {
                            mUserGameConfig = config
                            // Replacing mUserGameConfig and reloading the view makes the restored
                            // state the one that all later handlers and the timer use.
                            mViewBinding.gameView.applyUserConfig(mUserGameConfig, true)
                        }
                    }

                    override fun onSave(layerInfo: LayerInfo) {
                        // A new layer's code is the level key plus a random UUID, so every new
                        // save gets a distinct code.
                        var code = layerInfo.code
                        if (code.isEmpty()) {
                            code = mUserGameConfig.key + "_" + UUID.randomUUID()
                        }
                        layerInfo.code = code
                        // The default DateFormat instance is cast to SimpleDateFormat so that a
                        // fixed timestamp pattern can be applied.
                        val format = DateFormat.getInstance() as SimpleDateFormat
                        format.applyPattern("yyyy-MM-dd HH:mm:ss")
                        layerInfo.time = format.format(Date())

                        val config = mUserGameConfig
                        val time = layerInfo.time
                        // The snapshot is the config's toString, which onReset later reads back
                        // with fromJson.
                        LayerConfigHelper.prefs.saveStringAsync(code, config.toString())
                        // The level's layer list is a JSON array stored under key + "_list". An
                        // entry with the same code only has its time refreshed; otherwise the new
                        // entry is appended.
                        val configs = LayerConfigHelper.getConfigs(config.key)
                        var savedConfig: LayerConfigHelper.Config? = null
                        for (item in configs) {
                            if (item.code == code) {
                                savedConfig = item
                                break
                            }
                        }
                        if (savedConfig == null) {
                            val newConfig = LayerConfigHelper.Config()
                            newConfig.code = code
                            newConfig.time = time
                            // Arrays have a fixed size, so a copy one element longer is built with
                            // the new entry in the last slot.
                            val newConfigs = Array(configs.size + 1) { LayerConfigHelper.Config() }
                            for (index in configs.indices) {
                                newConfigs[index] = configs[index]
                            }
                            newConfigs[configs.size] = newConfig
                            LayerConfigHelper.prefs.saveStringAsync(
                                config.key + "_list",
                                GsonProvider.getGson().toJson(newConfigs)
                            )
                        } else {
                            val savedFormat = DateFormat.getInstance() as SimpleDateFormat
                            savedFormat.applyPattern("yyyy-MM-dd HH:mm:ss")
                            savedConfig.time = savedFormat.format(Date())
                            LayerConfigHelper.prefs.saveStringAsync(
                                config.key + "_list",
                                GsonProvider.getGson().toJson(configs)
                            )
                        }
                        // The display name is a fixed prefix plus the stored entry count after the
                        // save, so the first save gets 1.
                        layerInfo.name = "记录点" + LayerConfigHelper.getConfigs(mUserGameConfig.key).size
                    }
                }
                dialog.show()
            } else {
                AppTools.showToast("已完成的题目不可用")
            }
        }
    }

    /**
     * True for the large board types, which disable tips and keep the scale hint.
     */
    private fun checkTypeIsDiff(): Boolean {
        val list = arrayOf("50_50", "30_30", "35_35")
        return list.contains(type)
    }

    /**
     * Splits milliseconds into hours, minutes and seconds and drops the hour field below one hour.
     * For example, 3,725,000 ms gives "01:02:05", and 75,000 gives "01:15".
     */
    fun getTimeStr(millis: Long): String {
        val seconds = millis / 1000
        val h = seconds / 3600
        val m = (seconds / 60) % 60
        val s = seconds % 60
        return if (h < 1) {
            String.format(Locale.getDefault(), "%02d:%02d", m, s)
        } else {
            String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s)
        }
    }

    /**
     * The difficulty appears in the title only when it is a positive number; NaN or zero use the
     * base format.
     */
    private fun refTitle() {
        if (!mUserGameConfig.diff.isNaN() && mUserGameConfig.diff > 0f) {
            mViewBinding.tvTitle.text = String.format(
                Locale.getDefault(),
                getString(R.string.land_game_title),
                mUserGameConfig.width,
                mUserGameConfig.height,
                mLevel + 1,
                mUserGameConfig.diff
            )
        } else {
            mViewBinding.tvTitle.text = String.format(
                Locale.getDefault(),
                getString(R.string.land_game_title_base),
                mUserGameConfig.width,
                mUserGameConfig.height,
                mLevel + 1
            )
        }
    }

    /**
     * The level config is read on a worker thread. The title, board and time label are then
     * updated on the UI thread, while the listener is registered immediately.
     */
    private fun initGameView() {
        val beginTime = System.currentTimeMillis()
        SdkExecutors.runParallel {
            logInfo("【时间统计】initGameView1=(" + (System.currentTimeMillis() - beginTime) + ")")
            mUserGameConfig = LevelRepository.loadUserConfig(mLevel, type)
            logInfo("【时间统计】initGameView2=(" + (System.currentTimeMillis() - beginTime) + ")")
            runOnUiThread {
                logInfo("【时间统计】initGameView3=(" + (System.currentTimeMillis() - beginTime) + ")")
                refTitle()
                // Hides the loading indicator once the config has arrived.
                mViewBinding.progressBar.visibility = View.GONE
                mViewBinding.gameView.applyUserConfig(mUserGameConfig, true)
                mViewBinding.tvTime.visibility = View.VISIBLE
                // Shows the time already spent on this level, taken from the saved config.
                mViewBinding.tvTime.text = getTimeStr(mUserGameConfig.useTime)
                logInfo("【时间统计】initGameView4=(" + (System.currentTimeMillis() - beginTime) + ")")
                // The Next button's state depends on the level and on completion, so it is
                // refreshed after loading.
                refNextLevel()
                logInfo("【时间统计】initGameView5=(" + (System.currentTimeMillis() - beginTime) + ")")
            }
        }

        mViewBinding.gameView.setOnGameListener(OnGameListener())
    }

    /**
     * Receives warnings, bridge errors and completion from the game view.
     */
    inner class OnGameListener : GameView.GameListener {
        override fun onErrorWarning() {
            failDialog.show()
        }

        /**
         * Each wrong bridge vibrates and removes one HP. At zero HP a fail dialog offers a reset,
         * which also restores three HP.
         */
        override fun onBridgeError() {
            vibrateError()
            mViewBinding.hpProgressView.removeHp()
            if (HpController.hp == 0) {
                Analytics.logEvent(
                    "umeng",
                    "land_dialog",
                    mapOf("data" to "fail_show")
                )
                GameFailDialog(this@GamePageActivity).apply {
                    listener = GameFailDialogListener(this@GamePageActivity)
                }.show()
            }
        }

        /**
         * On a non-premium player's first completion of a level, two scores are submitted. Every
         * completion then marks the level done, records the max level, clears its saved layers and
         * shows the result dialog.
         */
        override fun onComplete() {
            if (!AppEnv.isPremium()) {
                val key = mUserGameConfig.key
                // Completion flags live in a Paper book named after the key's part before the
                // first "-", so a key "a-b" uses the book ending in "a". Opened books are kept in
                // the repository map for reuse.
                val bookKey = "levels_is_complete_" + key.split("-")[0]
                // Books are cached per level group
                val books = LevelRepository.bookCache
                val book: Book
                if (books.containsKey(bookKey)) {
                    book = books[bookKey]!!
                } else {
                    book = Paper.book(bookKey)
                    books[bookKey] = book
                }

                // Only a key missing from the book counts as a first completion, so the scores are
                // sent once per level.
                if (!book.contains(key)) {
                    val rankingCode = "levels_$type"
                    // The type ranking receives one more than the stored max level as its progress
                    // score.
                    val level = LevelRepository.getMaxLevel(type) + 1
                    SdkExecutors.runParallel(
                        SubmitScoreTask(
                            rankingCode,
                            level,
                            "http://ranking.example:8010/AppService/api/ranking/v2/submit",
                            1
                        )
                    )

                    // The level ranking receives the completion time in whole seconds; for
                    // example, 75,400 ms becomes 75.
                    SdkExecutors.runParallel(
                        SubmitScoreTask(
                            mUserGameConfig.key,
                            mUserGameConfig.useTime.toInt() / 1000,
                            "http://ranking.example:8010/AppService/api/ranking/v2/submit",
                            1
                        )
                    )
                }
            }

            // Runs for every player, premium or not.
            LevelRepository.setLevelComplete(mUserGameConfig.key, true)
            LevelRepository.setMaxLevel(mLevel, type)

            // Saved layers for the level are discarded once it is solved.
            LayerConfigHelper.clearLevel(mUserGameConfig.key)
            CompleteDialog(this@GamePageActivity, false)
                .apply {
                    // Next advances to the following level and closes the dialog.
                    onNext = {
                        nextLevel()
                        dismiss()
                    }
                    // Closing first tries the rating prompt. If the prompt is not shown, versions
                    // from 190100 with a ready interstitial get an ad countdown dialog. The Next
                    // button state is refreshed in every case.
                    onCancel = {
                        val lastLevel = LevelRepository.getLevel(type)
                        if (!RateDialog.checkAndShow(context, lastLevel)) {
                            val sceneInfo = SceneInfo.Builder()
                                .setSceneId("together")
                                .setAdId("together_ad_herald")
                                .build()

                            if (AppEnv.appInfo.versionCode >= 190100 && AppAd.isInterstitialReady(
                                    context,
                                    sceneInfo
                                )
                            ) {
                                val adHeraldDialog = AdHeraldDialog2(this@GamePageActivity)
                                adHeraldDialog.onClose = {
                                    if (adHeraldDialog.isAnimating) {
                                        // When the dialog closes while isAnimating is true, the
                                        // remove-ads dialog is offered only once, guarded by a
                                        // stored first-time flag.
                                        if (LandConfig.prefs
                                                .readBoolean("land_noads_tip_first", true)
                                        ) {
                                            LandConfig.prefs.saveBooleanAsync(
                                                "land_noads_tip_first",
                                                false
                                            )
                                            NoadsDialog(this@GamePageActivity).show()
                                        }
                                    }
                                }
                                adHeraldDialog.startCountdown(sceneInfo)
                            }
                        }
                        refNextLevel()
                    }
                }.show(
                    mUserGameConfig.useTime.toInt() / 1000,
                    mUserGameConfig.key,
                    mLifeSwitch,
                    mUserGameConfig.useTime
                )

            // Broadcasts completion and the level index on the "levels" channel with action
            // "update".
            MessageBus.send("levels", "update",
                EventParams().also {
                    it.putBoolean(mViewBinding.gameView.mIsComplete, "isComplete")
                    it.putInt(mLevel, "level")
                })
        }

    }

    /**
     * Shakes the view sideways through 0, 20, -20, 20 and 0 pixels over 680 ms.
     */
    private fun playShakeAnim(view: View) {
        val animator = ValueAnimator.ofFloat(0f, 20f, -20f, 20f, 0f)
        animator.duration = 680L
        animator.addUpdateListener {
            view.translationX = it.animatedValue as Float
        }
        animator.start()
    }

    private fun vibrateError() {
        // A single 180 ms buzz at the default amplitude.
        vibrate(180L, VibrationEffect.DEFAULT_AMPLITUDE)
    }

    /**
     * Vibrates only when the shock setting (default on) is enabled and the device has a vibrator.
     * API 26 and up uses a one-shot effect; older versions play a pattern with no initial delay
     * and no repeat.
     */
    private fun vibrate(milliseconds: Long, amplitude: Int) {
        if (LandConfig.prefs.readBoolean("land_shock_switch", true) &&
            vibrator.hasVibrator()
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val effect =
                    VibrationEffect.createOneShot(milliseconds, amplitude)
                vibrator.vibrate(effect)
            } else {
                vibrator.vibrate(longArrayOf(0, milliseconds), -1)
            }
        }
    }

    /**
     * Clears the board state, marks it incomplete, saves and redraws, then restarts the timer from
     * zero.
     */
    fun reset() {
        val gameView = mViewBinding.gameView
        gameView.mUserConfig.reset()
        gameView.mIsComplete = false
        gameView.saveUserConfig(true)
        gameView.invalidate()
        timer.start(0)
    }

    /**
     * checkLevel adjusts the next index for this type before its config is loaded off the main
     * thread. The UI thread then reloads the view and title, restarts the timer, refreshes Next
     * and records the new max level.
     */
    fun nextLevel() {
        mViewBinding.progressBar.visibility = View.VISIBLE
        SdkExecutors.runParallel(GamePageActionRunnable(3, this))
    }

    /**
     * A tool use is required only for non-premium players on versions after 130301, at or beyond
     * the furthest level reached, while the board is unsolved. Replaying an earlier level
     * therefore never costs a use.
     */
    private fun needNextTools(): Boolean {
        return !AppEnv.isPremium() &&
                AppEnv.appInfo.versionCode > 130301 &&
                mLevel >= LevelRepository.getMaxLevel(type) &&
                !mViewBinding.gameView.mIsComplete
    }

    /**
     * Shows the tip marker only when a tool would be spent. The badge carries the remaining count,
     * or "AD" at zero.
     */
    fun refNextLevel() {
        val needNextTools = needNextTools()
        mViewBinding.ivNext.setShowTip(needNextTools)
        val nextToolsNum = LandConfig.getNextToolsNum()
        if (nextToolsNum > 0) {
            mViewBinding.ivNext.setTipNum(nextToolsNum)
        } else {
            mViewBinding.ivNext.setTipNum("AD")
        }

        if (mLifeSwitch) {
            mViewBinding.hpProgressView.startProgress()
        }

    }

    /**
     * The very first open shows the tutorial instead of starting the timer. The banner appears
     * only while the stored no-ads time is zero.
     */
    override fun onResume() {
        super.onResume()
        if (LandConfig.prefs
                .readBoolean("is_first_start", true)
        ) {
            LandConfig.prefs.saveBooleanAsync("is_first_start", false)
            startActivity(TutorialPageActivity::class.java)
        } else {
            timer.start(1000)
        }

        if (LandConfig.getLandNoAdsTime() == 0) {
            AppAd.showBanner(
                context,
                mViewBinding.bannerLayout,
                TogetherActivity.adSceneInfo
            )
        } else {
            AppAd.hideBanner(context)
        }
    }

    override fun onPause() {
        super.onPause()
        timer.stop()
    }

    /**
     * Only a page with a type saves the board, may advance the stored level, hides the banner and
     * sets results. The final setResult carries the key, the completion flag and the level.
     */
    override fun finish() {
        if (type.isNotEmpty()) {
            mViewBinding.gameView.saveUserConfig(true)
            // Applies only when the finished level is the repository's current level. The max
            // level moves up when it equals the current one, and the current level moves up only
            // while it is below 999.
            if (mViewBinding.gameView.mIsComplete && mLevel == LevelRepository.getLevel(type)) {
                val levelKey = "level_$type"
                val prefs = LevelRepository.prefs
                val level = prefs.readInt(0, levelKey)
                if (level == LevelRepository.getMaxLevel(type)) {
                    prefs.saveIntAsync(level + 1, "level_max_$type")
                }
                if (level < 999) {
                    prefs.saveIntAsync(level + 1, levelKey)
                }
            }

            val intent = Intent()
            intent.putExtra("level", mLevel)
            setResult(1001, intent)
            AppAd.hideBanner(context)

            if (mLifeSwitch) {
                mViewBinding.hpProgressView.timer.stopTimer()
            }

            setResult(
                -1,
                Intent()
                    .putExtra("key", loadedConfig()?.key)
                    .putExtra("isComplete", mViewBinding.gameView.mIsComplete)
                    .putExtra("level", mLevel)
            )
        }
        super.finish()
    }

    /**
     * Status bar padding is applied once. A missing type closes the page here, because onCreate
     * returned early.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isFirstStart) {
            isFirstStart = false
            // 第一次启动设置状态栏边距
            mViewBinding.llContent.setPadding(0, AppTools.getStatusBarHeight(), 0, 0)
        }
        if (type.isEmpty()) {
            finish()
        }
    }


    /**
     * A press after the exitTime window has passed opens a new window, and boards narrower than 10
     * show an exit hint. A second press inside the window exits small boards, while boards 10 or
     * wider only show a hint to use the top back button.
     */
    override fun onBackPressed() {
        if (System.currentTimeMillis() - startTime >= exitTime) {
            startTime = System.currentTimeMillis()
            if ((loadedConfig()?.width ?: 0) < 10) {
                AppTools.showToast("再次返回可退出页面")
            }
        } else {
            if ((loadedConfig()?.width ?: 0) >= 10) {
                AppTools.showToast("为了防止误触，已屏蔽返回按键，可通过上方返回按钮退出游戏")
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Applies theme colours to the toolbar and to the game view's paints, then redraws. The title
     * and tip bars get semi-transparent dark or light backgrounds depending on the theme.
     */
    override fun onThemeChange(theme: AppTheme.Theme) {
        mViewBinding.llContent.setBackgroundColor(theme.game.backgroundColor)
        mViewBinding.ivBack.setTintColor(theme.base.baseColor())
        mViewBinding.ivRank.setTintColor(theme.base.baseColor())
        mViewBinding.tvTitle.setTextColor(theme.base.baseColor())
        mViewBinding.ivNext.setTintColor(theme.base.baseColor())
        mViewBinding.ivReset.setTintColor(theme.base.baseColor())
        mViewBinding.ivSetting.setTintColor(theme.base.baseColor())

        mViewBinding.tvTime.setTextColor(theme.base.baseColor())
        mViewBinding.tvScaleTip.setTextColor(theme.base.baseColor())

        val gameView = mViewBinding.gameView
        gameView.backgroundPaint.color = theme.game.backgroundColor
        gameView.gridPaint.color = AppTheme.currentTheme.game.gridColor
        gameView.bridgePaint.color = AppTheme.currentTheme.game.bridgeColor
        gameView.fillPaint.color = AppTheme.currentTheme.game.fillColor
        gameView.textPaint.color = AppTheme.currentTheme.game.textColor
        gameView.invalidate()

        if (theme === AppTheme.Theme.BLACK) {
            mViewBinding.llGameTitle?.setBackgroundColor(Color.parseColor("#aa000000"))
            mViewBinding.llTip.setBackgroundColor(Color.parseColor("#aa000000"))
        } else {
            mViewBinding.llGameTitle?.setBackgroundColor(Color.parseColor("#aaffffff"))
            mViewBinding.llTip.setBackgroundColor(Color.parseColor("#aaffffff"))
        }
    }

    /** The page's deferred actions, each posted as the GamePageActionRunnable of its number. */
    companion object {
        fun onCreateFadeOut(page: GamePageActivity) = with(page) {
            mViewBinding.tvScaleTip.animate().alpha(0f)
        }

        /** The solver button's solve, on a worker thread. */
        fun onSolverApplied(page: GamePageActivity) = with(page) {
            TogetherSolver(mUserGameConfig).solveAll()
            runOnUiThread(GamePageActionRunnable(7, this))
        }

        fun onTipRewardGranted(page: GamePageActivity) = with(page) {
            LandConfig.setTipNum(2)
            mViewBinding.ivTip.text = "2"
            AppTools.showToast("获取提示x2")
        }

        /** nextLevel's load, on a worker thread. */
        fun onLevelAdvance(page: GamePageActivity) = with(page) {
            mLevel = LevelRepository.setLevel(mLevel + 1, type)
            mUserGameConfig = LevelRepository.loadUserConfig(mLevel, type)
            runOnUiThread(GamePageActionRunnable(5, this))
        }

        /** The timer tap's solve, on a worker thread. */
        fun onSolverComputed(page: GamePageActivity) = with(page) {
            TogetherSolver(mUserGameConfig).solveAll()
            runOnUiThread(GamePageActionRunnable(6, this))
        }

        fun onNextLevelReady(page: GamePageActivity) = with(page) {
            mViewBinding.progressBar.visibility = View.GONE
            mViewBinding.gameView.applyUserConfig(mUserGameConfig, true)
            refTitle()
            timer.start(1000)
            refNextLevel()
            LevelRepository.setMaxLevel(mLevel, type)
        }

        fun onSolverInvalidate(page: GamePageActivity) = with(page) {
            mViewBinding.gameView.invalidate()
            mViewBinding.gameView.checkComplete()
        }

        fun onSolverFinished(page: GamePageActivity) = onSolverInvalidate(page)

        fun onNextTipSet(page: GamePageActivity) = with(page) {
            mViewBinding.ivNext.setTipNum(2)
        }
    }
}
