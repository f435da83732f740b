/*
 * Hosts the number-match board and the controls around it, turning board events into sounds, score
 * text, animations, dialogs, analytics and saved records. The inner MyOnGameViewListener is the
 * single sink for GameView callbacks. Score, level and add-number text are refreshed from
 * GameView.config after each event rather than kept as separate fields. loadGame must run before
 * the board is shown so those labels match the loaded archive. hide fades the board out and saves
 * it, while show fades it back in. Outcome handling splits on whether the config is named
 * "main_thread" (main mode) or is any other name (calendar mode).
 */
package com.app.brain.num.match.layout

import analytics.Analytics
import animation.AnimatorEvents
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.app.ad.AppAd
import com.app.brain.num.match.NumberMatchActivity
import com.app.brain.num.match.api.SubmitPostTask
import com.app.brain.num.match.api.response.BaseResponse
import com.app.core.tools.SdkExecutors
import env.AppEnv
import responses.ResponseCallback
import com.app.brain.num.match.canvas.GameView
import com.app.brain.num.match.canvas.ScoreAnimRemover
import com.app.brain.num.match.canvas.ScoreAnimUpdateListener
import com.app.brain.num.match.canvas.ScoreAnimView
import com.app.brain.num.match.dialog.AdHeraldDialog
import com.app.brain.num.match.dialog.AnimationUpdateListener
import com.app.brain.num.match.dialog.AppDialog
import com.app.brain.num.match.dialog.CalendarCompleteDialog
import com.app.brain.num.match.dialog.CalendarTrophyDialog
import com.app.brain.num.match.dialog.CompleteDialog2
import com.app.brain.num.match.dialog.DismissListener
import com.app.brain.num.match.dialog.RankingDialog
import com.app.brain.num.match.dialog.SettingDialog2
import com.app.brain.num.match.info.GameArchiveInfo
import com.app.brain.num.match.utils.AppConfigHelper
import com.app.brain.num.match.utils.CalendarInfo
import com.app.brain.num.match.utils.PrefsStore
import com.app.brain.num.match.utils.SoundPoolPlayer
import com.app.common.RateDialog
import com.app.common.RealnameDialog
import com.app.core.tools.PrefStore
import com.app.sdk.AppRate
import com.weltalia.brain.core.InterstitialHelper
import com.dravorio.island.together.mi.R
import databinding.GameLayoutBinding
import io.paperdb.Paper
import java.util.ArrayList
import java.util.Locale
import util.logInfo
import util.setListenerAction

/**
 * The defStyleAttr argument is accepted but the superclass always receives 0 as its style
 * attribute.
 */
class GameLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    ConstraintLayout(context, attrs, 0) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    interface GameListener {
        fun onHide()
        fun onShow()
        fun onGameStart()
        fun onGameEnd()
        fun onGameReset()
    }

    /**
     * Receives show, hide and game-state events; it stays null until setOnGameListener is called,
     * and every call site uses a null-safe call.
     */
    internal var listener: GameListener? = null
    /**
     * Paper book holding one archive per config name; replay and calendar checks read and delete
     * entries by that name.
     */
    private val paperConfig by lazy { Paper.book("game_config") }
    internal val mainHandler: Handler = Handler(Looper.getMainLooper())
    internal val viewBinding: GameLayoutBinding
    /**
     * Must be set through setSoundPoolPlayer before any board event arrives, since every sound
     * callback reads it without a check.
     */
    internal lateinit var mSoundPoolPlayer: SoundPoolPlayer
    /**
     * Scale keyframes for the pointing hand: 1 → 0.8 → 1 → 0.8 → 1, so each cycle pulses twice.
     */
    private val handAnimator: ValueAnimator = ValueAnimator.ofFloat(1f, 0.8f, 1f, 0.8f, 1f)

    /**
     * Set when the first-time no-match hint is shown; nothing in this class reads it back.
     */
    internal var noNumberMatchShown = false
    fun setOnGameListener(listener: GameListener) {
        this.listener = listener
    }

    fun setSoundPoolPlayer(soundPoolPlayer: SoundPoolPlayer) {
        this.mSoundPoolPlayer = soundPoolPlayer
    }

    init {
        inflate(context, R.layout.nm_game_layout, this)
        viewBinding = GameLayoutBinding.bind(this)
        // Layout previews skip all wiring, because the listeners rely on prefs, dialogs and sound
        // that need a running app.
        if (!isInEditMode) {
            viewBinding.btAddNumber.setOnClickListener {
                // Adding numbers ends the first-time "no move" pointer.
                if (viewBinding.ivGameHand.visibility == View.VISIBLE) {
                    handAnimator.cancel()
                    viewBinding.ivGameHand.visibility = View.GONE
                    noNumberMatchShown = false
                }
                if (viewBinding.gameView.newNumber()) {
                    mSoundPoolPlayer.play(R.raw.snd_number_add)
                    viewBinding.btAddNumber.setText(viewBinding.gameView.config.addNumber.toString())
                }
            }
            // Hint: spends a tip, refills them by video at 0, and moves the first-time pointer on.
            viewBinding.btTip.setOnClickListener(GameToolsClickListener(this, context, 0))
            viewBinding.ivGameBack.setOnClickListener { hide { } }
            viewBinding.ivGameSetting.setOnClickListener {
                SettingDialog2(this.context).apply {
                    callback = CrossActUtil.find(context) as? SettingDialog2.Callback2
                }.show()
            }
            viewBinding.ivGameRanking.setOnClickListener(GameToolsClickListener(this, context, 1))

            viewBinding.gameView.setOnGameViewListener(MyOnGameViewListener())

            // The ranking dot shows until some other code writes the "nm_ranking" key into prefs.
            viewBinding.ivGameRanking.setShowDot(!PrefsStore.redDotStore.prefs.contains("nm_ranking"))
            viewBinding.tvGameScore.setOnClickListener {
                HelpDialog(this.context).show()
            }

            // The icon shows the mode the user would switch to: a light icon in night mode and a
            // night icon in day mode.
            if (AppConfigHelper.isNightMode()) {
                viewBinding.ivGameDayNight.setImageResource(R.drawable.nm_ic_light)
            } else {
                viewBinding.ivGameDayNight.setImageResource(R.drawable.nm_ic_night)
            }
            viewBinding.ivGameDayNight.setOnClickListener {
                AppConfigHelper.toggleDayNightMode()
                viewBinding.ivGameDayNight.setImageResource(
                    if (AppConfigHelper.isNightMode()) R.drawable.nm_ic_light else R.drawable.nm_ic_night
                )
                listener?.onGameEnd()
            }

            // The team ranking, where a team is chosen first when none is.
            viewBinding.llGameEnergy.setOnClickListener(RankClickListener(context, 1))

            updateEnergyRank()
            mainHandler.post { }
        }
    }

    /**
     * Shows the locally stored team energy, or "- -" when no team has been chosen;
     * onWindowFocusChanged calls it again so the value is current after a dialog closes.
     */
    fun updateEnergyRank() {
        val chooseTeam = PrefStore.getBoolean("is_country_rank_choose_team")
        viewBinding.tvGameEnergy.text =
            if (chooseTeam) PrefStore.getInt("nm_rank_team_local_energy", 0)
                .toString() else "- -"
    }

    /**
     * Picks the label by priority: the archive's own target when above 0, then the all-time
     * highest score when above 0, and otherwise the row is hidden. For example, target 0 with
     * highest 1200 shows 1200 under the first target description.
     */
    fun updateTargetScore(info: GameArchiveInfo) {
        val targetScore = info.targetScore
        if (targetScore > 0) {
            viewBinding.tvTargetDesc.setText(R.string.nm_game_target_desc_2)
            viewBinding.tvTargetScore.text = info.targetScore.toString()
            viewBinding.llTargetScore.visibility = View.VISIBLE
        } else {
            val highestScore = AppConfigHelper.getHighestScore()
            if (highestScore > 0) {
                viewBinding.tvTargetScore.text = highestScore.toString()
                viewBinding.tvTargetDesc.setText(R.string.nm_game_target_desc_1)
                viewBinding.llTargetScore.visibility = View.VISIBLE
            } else {
                viewBinding.llTargetScore.visibility = View.GONE
            }
        }

    }

    /**
     * Visibility and onShow happen first, then the board fades in from alpha 0 over 280 ms; a
     * ViewPropertyAnimator starts on the next frame even without an explicit start call.
     */
    fun show() {
        visibility = View.VISIBLE
        listener?.onShow()
        viewBinding.gameView.alpha = 0f
        viewBinding.gameView.animate()
            .alpha(1f)
            .setListener(ViewFadeListener())
            .setDuration(280)
            .start()
        viewBinding.bgGameShare.alpha = 0f
        viewBinding.bgGameShare.animate()
            .alpha(1f)

        // The energy row and its flight target appear only when the default locale's country
        // equals China's country code.
        if (Locale.getDefault().country == Locale.CHINA.country) {
            viewBinding.llGameEnergy.visibility = View.VISIBLE
            viewBinding.ivGameEnergyTemp.visibility = View.VISIBLE
        } else {
            viewBinding.llGameEnergy.visibility = View.GONE
            viewBinding.ivGameEnergyTemp.visibility = View.GONE
        }
    }

    /**
     * The layout stays visible during the 280 ms fade. Only at the end is it set to GONE, the
     * board config saved and the callback run, so callers act after the save.
     */
    fun hide(callback: () -> Unit) {
        listener?.onHide()
        viewBinding.gameView.animate()
            .alpha(0f)
            .setDuration(280)
            .setListener(object : AnimatorEvents {
                override fun onAnimationEnd(animator: Animator) {
                    visibility = View.GONE
                    viewBinding.gameView.saveConfig(true)
                    callback()
                }

            }).start()

        viewBinding.bgGameShare.animate()
            .alpha(0f)
    }

    /**
     * Cancels any running pulse first, then moves the hand to the given translation over 280 ms.
     * When that move ends, the hand pulses forever on handAnimator. The callback goes to
     * AnimationEndCallbackListener, so it cannot fire on its own while the repeat count is
     * INFINITE.
     */
    fun animateHandTo(point: PointF, callback: () -> Unit) {
        handAnimator.cancel()
        handAnimator.removeAllListeners()
        viewBinding.ivGameHand.animate()
            .translationX(point.x)
            .translationY(point.y)
            .setDuration(280)
            .setListener(object : AnimatorEvents {
                override fun onAnimationEnd(animator: Animator) {
                    val hand = viewBinding.ivGameHand
                    // The same animator is reused on every call, so old update listeners must be
                    // removed; otherwise each call would stack another scale writer.
                    handAnimator.removeAllUpdateListeners()
                    handAnimator.removeAllListeners()
                    handAnimator.duration = 1800
                    handAnimator.repeatCount = ValueAnimator.INFINITE
                    // Pulse the hand while it points at the target
                    handAnimator.addUpdateListener {
                        val scale = it.animatedValue as Float
                        hand.scaleX = scale
                        hand.scaleY = scale
                    }
                    handAnimator.addListener(AnimationEndCallbackListener(callback))
                    handAnimator.start()
                    // Clears the listener off the hand's property animator so later animate()
                    // calls on the hand do not restart the pulse.
                    viewBinding.ivGameHand.animate().setListener(null)
                }
            })
    }

    /**
     * Only the config named "main_thread" counts as main mode; every other name, including
     * calendar dates, is reported as "calendar".
     */
    fun getMode(): String {
        return if (viewBinding.gameView.config.name == "main_thread") "main" else "calendar"
    }

    /**
     * Loads the named config into the board and then refreshes every label from the config it now
     * holds. The tip button shows "AD" when no free tips are left.
     */
    fun loadGame(configName: String) {
        viewBinding.gameView.initGameConfig(configName)
        viewBinding.tvGameScore.text = viewBinding.gameView.config.score.toString()
        val config = viewBinding.gameView.config
        viewBinding.tvLevel.text = config.level.toString()
        updateTargetScore(config)
        viewBinding.btAddNumber.setText(config.addNumber.toString())
        val numTips = AppConfigHelper.getToolTipNum()
        if (numTips == 0) {
            viewBinding.btTip.setText("AD")
        } else {
            viewBinding.btTip.setText(numTips.toString())
        }

        val mode = getMode()
        Analytics.logEvent("nm_start_game", mapOf("mode" to mode))
    }


    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            updateEnergyRank()
        }
    }

    /**
     * Runs the real-name check only when RealnameDialog.isRealName() returns true, and ignores the
     * result callback.
     */
    private fun checkRealName(layout: GameLayout) {
        if (RealnameDialog.isRealName()) {
            RealnameDialog.check(layout.context) { }
        }
    }

    inner class MyOnGameViewListener : GameView.GameListener {
        override fun onLinesCleared() {
            mSoundPoolPlayer.play(R.raw.snd_row_cleared)
        }

        /**
         * Handles a level-up. It refreshes the level and add-number labels, fires confetti, and
         * fades out a level banner that starts after 1200 ms and lasts 800 ms. When the fade ends,
         * RateAdAnimListener may offer rating or an ad. It then bumps a play counter and logs the
         * level reached for the current mode.
         */
        override fun onCountChanged(count: Int) {
            mSoundPoolPlayer.play(R.raw.snd_next_level)
            val config = viewBinding.gameView.config
            viewBinding.tvLevel.text = config.level.toString()
            viewBinding.confettiAnimLayout.startEmitting()
            viewBinding.btAddNumber.setText(config.addNumber.toString())
            viewBinding.tvTipLevel.alpha = 1f
            viewBinding.tvTipLevel.text =
                String.format(
                    Locale.getDefault(),
                    context.getString(R.string.nm_game_level_into_title),
                    config.level
                )
            viewBinding.tvTipLevel.animate().alpha(0f)
                .setStartDelay(1200)
                .setDuration(800)
                .setListener(RateAdAnimListener(this@GameLayout))
                .start()

            val mode = getMode()
            if (config.name == "main_thread") {
                AppConfigHelper.getPrefs().saveIntAsync(AppConfigHelper.getMainPlayNum() + 1, "game_main_play_num")
                Analytics.logEvent("nm_level_next", mapOf("mode" to mode, "level_main" to count))
            } else {
                AppConfigHelper.getPrefs().saveIntAsync(AppConfigHelper.getPrefs().readInt(0, "game_calendar_play_num") + 1, "game_calendar_play_num")
                Analytics.logEvent("nm_level_next", mapOf("mode" to mode, "level_calendar" to count))
            }

            checkRealName(this@GameLayout)
        }

        override fun onMatchCandidate() {
            mSoundPoolPlayer.play(R.raw.snd_number_error, 0.1f)
        }

        override fun onMoveRejected() {
            mSoundPoolPlayer.play(R.raw.snd_pair_cleared, 0.5f)
        }

        /**
         * Runs only the first time the board reports no possible match, because the pref flag is
         * cleared straight away.
         */
        override fun onNoMoves() {
            if (AppConfigHelper.getPrefs().readBoolean("is_first_no_number_match", true)) {
                AppConfigHelper.getPrefs().saveBooleanAsync("is_first_no_number_match", false)
                noNumberMatchShown = true
                val toolsButton = viewBinding.btTip
                val point = PointF()
                val targetPos = IntArray(2)
                // Screen coordinates of the tip button plus half its size give its centre. For
                // example, a button at (40, 900) sized 120×80 gives (100, 940).
                toolsButton.getLocationOnScreen(targetPos)
                point.set(targetPos[0].toFloat(), targetPos[1].toFloat())
                point.offset(
                    viewBinding.btTip.width / 2f,
                    viewBinding.btTip.height / 2f
                )

                // The hand is placed at the target before animateHandTo, so the move covers zero
                // distance and the pulse starts after the 280 ms move ends.
                viewBinding.ivGameHand.translationX = point.x
                viewBinding.ivGameHand.translationY = point.y

                animateHandTo(point) { }

                viewBinding.ivGameHand.visibility = View.VISIBLE
            }
        }

        /**
         * Adds a floating score label at the cleared cell that fades from alpha 255 to 0 over 2 s
         * after an 80 ms delay. ScoreAnimRemover and ScoreAnimUpdateListener update and drop the
         * entry. It then shows the new total from the config and raises any stored record it
         * beats.
         */
        override fun onScoreAdded(cellX: Float, cellY: Float, points: Int) {

            val scoreAnimView = viewBinding.scoreAnimView

            val animInfo = ScoreAnimView.AnimInfo()
            animInfo.points = points
            animInfo.x = cellX
            animInfo.y = cellY
            animInfo.alpha = 255
            scoreAnimView.animations.add(animInfo)

            ViewCompat.postInvalidateOnAnimation(scoreAnimView)
            ValueAnimator.ofInt(255, 0).apply {
                duration = 2000
                interpolator = DecelerateInterpolator(2f)
                addListener(ScoreAnimRemover(scoreAnimView, animInfo))
                addUpdateListener(ScoreAnimUpdateListener(scoreAnimView, animInfo, cellY))
                startDelay = 80
                start()
            }

            val info = viewBinding.gameView.config
            val score = info.score
            viewBinding.tvGameScore.text = score.toString()

            val highestScore = AppConfigHelper.getHighestScore()
            // Records are kept under four keys: all-time, plus day, week and month keys formed by
            // suffixing the current calendar date string, week key or year-month. Each is written
            // only when the new score is strictly greater.
            if (score > highestScore) {
                AppConfigHelper.getPrefs().saveIntAsync(score, "user_highest_score")
            }
            if (score > AppConfigHelper.getDayHighScore(score)) {
                AppConfigHelper.getPrefs()
                    .saveIntAsync(score, "user_highest_score_" + CalendarInfo.getInfo().getDateString())
            }
            if (score > AppConfigHelper.getWeekHighScore(score)) {
                AppConfigHelper.getPrefs()
                    .saveIntAsync(score, "user_highest_score_" + CalendarInfo.getInfo().getWeekKey())
            }
            if (score > AppConfigHelper.getMonthHighScore(score)) {
                AppConfigHelper.getPrefs()
                    .saveIntAsync(score, "user_highest_score_" + CalendarInfo.getInfo().getYearMonth())
            }
            updateTargetScore(viewBinding.gameView.config)

            val nowInfo = CalendarInfo.getInfo()
            // The target-score tip is tried at most once per calendar day. The date is stored, and
            // the config saved, only when tryShow reports that the tip appeared.
            if (info.scoreTipDate != nowInfo.getDateString()) {
                if (viewBinding.targetScoreTipView.show(score)) {
                    info.scoreTipDate = nowInfo.getDateString()
                    viewBinding.gameView.saveConfig(true)
                }
            }
        }

        override fun onSelectionStart() {
            mSoundPoolPlayer.play(R.raw.tap)
        }

        // Flies the energy icon from the touched cell to the energy counter
        override fun onEnergyBonus(x: Float, y: Float) {
            // The icon is centred on the touched cell by adding the board's window offset to the
            // touch point and subtracting half the icon size.
            val location = IntArray(2)
            viewBinding.gameView.getLocationInWindow(location)
            val startX = location[0] + x - viewBinding.ivGameEnergy.width / 2f
            val startY = location[1] + y - viewBinding.ivGameEnergy.height / 2f
            viewBinding.ivGameEnergy.translationX = startX
            viewBinding.ivGameEnergy.translationY = startY
            viewBinding.ivGameEnergy.alpha = 1f
            viewBinding.ivGameEnergy.scaleX = 1f
            viewBinding.ivGameEnergy.scaleY = 1f
            // One energy for the player's team: kept locally and sent to the team ranking.
            PrefStore.putInt("nm_rank_team_local_energy", PrefStore.getInt("nm_rank_team_local_energy", 0) + 1)
            val energy = linkedMapOf("userCode" to AppEnv.getAppInfo().uuid, "score" to "1")
            SdkExecutors.runParallel(SubmitPostTask(energy, object : ResponseCallback<BaseResponse<*>> {
                override fun onSuccess(response: BaseResponse<*>?) {}
            }))
            val targetLocation = IntArray(2)
            viewBinding.ivGameEnergyTemp.getLocationInWindow(targetLocation)
            // Shrinks the icon to the counter icon's size while flying. For example, a target
            // height of 48 and an icon height of 96 gives a scale of 0.5.
            val scale = viewBinding.ivGameEnergyTemp.height.toFloat() / viewBinding.ivGameEnergy.height
            val animator = viewBinding.ivGameEnergy.animate()
                .alpha(0f)
                .setInterpolator(DecelerateInterpolator(2f))
                .translationX(targetLocation[0].toFloat())
                .translationY(targetLocation[1].toFloat())
                .scaleX(scale)
                .scaleY(scale)
                .setDuration(1280)
            // The counter text is refreshed from prefs only after the flight ends, so the number
            // changes when the icon arrives.
            animator.setListenerAction {
                viewBinding.tvGameEnergy.text =
                    PrefStore.getInt("nm_rank_team_local_energy", 0).toString()
            }
            animator.start()
        }

        /**
         * Runs after the level banner fades. The rate dialog is offered at most once, because
         * "can_show_rate" is set to false before it opens. The ad herald dialog shows whenever an
         * interstitial is ready, independent of the rate dialog.
         */
        inner class RateAdAnimListener(private val view: GameLayout) : AnimatorEvents {
            override fun onAnimationEnd(animator: Animator) {
                val canShowRate = AppConfigHelper.getPrefs().readBoolean("can_show_rate", true)
                if (canShowRate && AppRate.canRate()) {
                    AppConfigHelper.getPrefs().saveBooleanAsync("can_show_rate", false)
                    RateDialog(view.context).show()
                }
                if (AppAd.isInterstitialReady(view.context, NumberMatchActivity.mSceneInfo)) {
                    AdHeraldDialog(view.context).show()
                }
            }
        }

        /**
         * Handles game over. It logs the failure per mode, uploads the score under "main", and
         * then shows the results. Main mode gets a score dialog with a counting animation.
         * Calendar mode gets either a trophy for a fully finished month or a progress dialog.
         */
        override fun onFail() {
            val config = viewBinding.gameView.config
            val mode = getMode()
            if (config.name == "main_thread") {
                AppConfigHelper.getPrefs().saveIntAsync(AppConfigHelper.getMainPlayNum() + 1, "game_main_play_num")
                Analytics.logEvent("nm_level_fail", mapOf("mode" to mode, "score_main" to config.score))
            } else {
                AppConfigHelper.getPrefs().saveIntAsync(AppConfigHelper.getPrefs().readInt(0, "game_calendar_play_num") + 1, "game_calendar_play_num")
                Analytics.logEvent("nm_level_fail", mapOf("mode" to mode, "score_calendar" to config.score))
            }

            RankingDialog.uploadScore(mode, config.score)
            if (config.name == "main_thread") {
                // True when the final score equals the stored all-time highest. Since onScoreAdded
                // raises that record as points arrive, a new record ends up equal to it, and so
                // does a tie.
                val isHighScore = config.score == AppConfigHelper.getHighestScore()
                CompleteDialog2(context).apply dialog@{
                    val score = config.score
                    binding.rightBgAnimView.centerYWeight = 0.3f
                    binding.confettiAnimLayout.setGenerator(1)
                    binding.gamePreviewView.setData(config.gameInfoList)

                    listener = object : CompleteDialog2.CompleteListener {
                        override fun onHome() {
                            Analytics.logEvent("nm_return_home", mapOf("mode" to getMode()))
                            // Removes the saved archive for this config before leaving, so the
                            // finished board is not kept under this name.
                            paperConfig.delete(config.name)
                            if (AppAd.isInterstitialReady(this@GameLayout.context, NumberMatchActivity.mSceneInfo)) {
                                val dialog: AppDialog = AdHeraldDialog(this@GameLayout.context)
                                // When an ad herald is shown, leaving waits for that dialog to be
                                // dismissed; otherwise the back action runs at once.
                                dialog.setOnDialogListener(DismissListener {
                                    viewBinding.ivGameBack.callOnClick()
                                })
                                dialog.show()
                            } else {
                                viewBinding.ivGameBack.callOnClick()
                            }
                        }

                        override fun onReplay() {
                            val map = mapOf(
                                "mode" to getMode(),
                                "level" to config.level
                            )
                            Analytics.logEvent("nm_replay", map)
                            // Deletes the stored archive for this name and then reloads under the
                            // same name.
                            paperConfig.delete(config.name)
                            mSoundPoolPlayer.play(R.raw.btn_tap)
                            loadGame(config.name)
                            if (AppAd.isInterstitialReady(this@GameLayout.context, NumberMatchActivity.mSceneInfo)) {
                                AdHeraldDialog(this@GameLayout.context).show()
                            }
                        }
                    }
                    if (isHighScore) {
                        binding.tvProgress.text = resources.getString(
                            R.string.nm_dialog_index_title_target_score,
                            0
                        )
                        binding.confettiAnimLayout.startEmitting()
                        binding.rightBgAnimView.visibility = View.VISIBLE
                    } else {
                        binding.tvProgress.text = resources.getString(R.string.nm_dialog_index_title, 0)
                        binding.rightBgAnimView.visibility = View.VISIBLE
                    }
                    binding.tvTargetScoreToday.text = AppConfigHelper.getDayHighScore(score).toString()
                    binding.tvTargetScoreWeek.text = AppConfigHelper.getWeekHighScore(score).toString()
                    binding.tvTargetScoreMonth.text = AppConfigHelper.getMonthHighScore(score).toString()

                    // Counts the shown score up from 0 to the final score over 1200 ms after a 120
                    // ms delay; AnimationUpdateListener receives each value and the record flag.
                    ValueAnimator.ofInt(0, score).apply {
                        duration = 1200
                        interpolator = LinearInterpolator()
                        addUpdateListener(AnimationUpdateListener(isHighScore, this@dialog))
                        startDelay = 120
                        start()
                    }
                }.show()
                if (isHighScore) {
                    mSoundPoolPlayer.play(R.raw.snd_next_level)
                }
            } else {
                // Calendar config names are read by position: characters 0–3 as the year and
                // characters 5–6 as the month. A name that is too short or not numeric there makes
                // substring or toInt throw.
                val year = config.name.substring(0, 4).toInt()
                val month = config.name.substring(5, 7).toInt()
                val calendarInfo = CalendarInfo.getInfo(year, month)
                val days = ArrayList<CalendarInfo.CalendarDay>()
                // Throws if the calendar info for that month has no day list.
                days += calendarInfo.days!!
                var complete = 0
                // A day counts as complete only when its archive exists in the book and is marked
                // complete; missing or unreadable entries are skipped.
                days.forEach {
                    val name = it.getDateString()
                    if (paperConfig.contains(name)) {
                        val archiveInfo: GameArchiveInfo? = paperConfig.read(name)
                        if (archiveInfo != null && archiveInfo.isComplete) {
                            complete++
                        }
                    }
                }
                val dayCount = days.size
                logInfo("day:$dayCount/$complete")
                // The trophy appears when every day of the month is complete. An empty day list
                // also takes this branch, since 0 equals 0.
                if (dayCount == complete) {
                    mSoundPoolPlayer.play(R.raw.snd_next_level)
                    CalendarTrophyDialog(context).apply {
                        yearMonth = calendarInfo.getYearMonth()
                        setOnDialogListener(DismissListener {
                            Analytics.logEvent("nm_return_home", mapOf("mode" to "trophy"))
                            viewBinding.ivGameBack.callOnClick()
                        })
                        show()
                    }
                } else {
                    // Float ratio of score to target. For example, 750 of 1000 gives 0.75, which
                    // is shown as 75 in the title.
                    val progress = config.score.toFloat() / config.targetScore
                    CalendarCompleteDialog(context).apply {
                        completeListener = object : CalendarCompleteDialog.CalendarCompleteListener {
                            override fun onDecline() {
                                val map = mapOf("mode" to getMode())
                                Analytics.logEvent("nm_return_home", map)
                                viewBinding.ivGameBack.callOnClick()
                            }

                            override fun onAccept() {
                                val map = mapOf("mode" to getMode(), "level" to config.level)
                                Analytics.logEvent("nm_replay", map)
                                paperConfig.delete(config.name)
                                val replay: () -> Unit = {
                                    mSoundPoolPlayer.play(R.raw.btn_tap)
                                    loadGame(config.name)
                                }
                                // Replay right away when no interstitial is shown
                                if (!InterstitialHelper.showInterstitial(
                                        this@GameLayout.context,
                                        NumberMatchActivity.mSceneInfo
                                    ) { replay() }
                                ) {
                                    replay()
                                }
                            }
                        }

                        // At or above the target, the dialog is marked pending, replay is hidden
                        // and confetti plays. Below it, the home button is made visible.
                        if (progress >= 1) {
                            pending = true
                            binding.btHome.text = resources.getString(R.string.nm_dialog_bt_home)
                            binding.btReplay.visibility = View.GONE
                            binding.confettiAnimLayout.startEmitting()
                        } else {
                            binding.btHome.visibility = View.VISIBLE
                        }
                        binding.medalProgressView.setProgress(progress)
                        binding.tvProgress.text =
                            resources.getString(R.string.nm_dialog_calendar_title, (progress * 100).toInt().toString())
                        binding.llTargetScore.visibility = View.GONE
                        binding.tvScoreTitle.visibility = View.GONE
                    }.show()
                    if (progress >= 1f) {
                        mSoundPoolPlayer.play(R.raw.snd_next_level)
                    }
                }
            }

            // Runs the real-name check after every result, as the level-up handler also does.
            checkRealName(this@GameLayout)
        }
    }
}
