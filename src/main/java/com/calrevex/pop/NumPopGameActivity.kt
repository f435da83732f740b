/*
 * Runs a number-popping puzzle screen that switches between a grid of level cards and a play area
 * with score, remaining steps, star progress and a hammer tool. Tapping a level fades the list
 * out, sizes the board from the view's pixel size and the level's rows and columns, and sets the
 * step budget and star thresholds. Each pop reported by GameView adds points, uses one step and
 * launches particle and floating-score animations. When steps run out or the star bar fills, the
 * star count is stored and a completion dialog offers the next level or extra steps for a rewarded
 * video. All progress (stars, hammers, help flag, play count) lives in one preference store.
 */
package com.calrevex.pop

import analytics.Analytics
import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ad.listener.AdResultListener
import com.app.ad.AppAd
import com.app.ad.info.AdInfo
import com.app.ad.info.SceneInfo
import com.app.brain.num.match.canvas.ScoreFloatListener
import com.app.core.tools.PrefStore
import com.app.core.tools.SdkExecutors
import com.app.sdk.AppSdk
import com.weltalia.brain.core.InterstitialHelper
import com.dravorio.island.together.mi.R
import env.AppEnv
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * Game state is only the playing flag, score, stepsLeft and currentLevel; the views hold the rest,
 * so every transition must update both.
 */
class NumPopGameActivity : AppCompatActivity(){

    /**
     * Created lazily because it needs the activity as context; onCreate fills its soundMap before
     * any play call.
     */
    private val soundPoolPlayer by lazy { SoundPoolPlayer.create(this) }
    internal val levelList = ArrayList<LevelInfo>()
    /**
     * The adapter keeps a reference to levelList, so a level's position in the list is expected to
     * be its level number minus one (see notifyItemChanged in onPop).
     */
    internal val levelAdapter = LevelListAdapter(levelList)
    /**
     * Holds keys star_<level>, hammer_count, last_click_item, help and play_level; every hammer
     * read uses 2 as the default, so a fresh install starts with two hammers.
     */
    internal val levelConfig by lazy { PrefStore.getInstance(this, "pop_num_level_config") }
    internal val gameView by lazy { findViewById<GameView>(R.id.gameView) }
    internal val levelRecyclerView by lazy { findViewById<RecyclerView>(R.id.levelRecyclerView) }
    private val starProgress by lazy { findViewById<StarProgressView>(R.id.starProgressView) }
    private val scoreText by lazy { findViewById<TextView>(R.id.tvScore) }
    private val scoreAnimView by lazy { findViewById<ScoreAnimView>(R.id.scoreAnimView) }
    private val stepNumText by lazy { findViewById<TextView>(R.id.tvStepNum) }
    private val stepLayout by lazy { findViewById<View>(R.id.llStep) }
    private val backButton by lazy { findViewById<View>(R.id.btBack) }
    private val helpButton by lazy { findViewById<View>(R.id.btHelp) }
    private val bannerContainer by lazy { findViewById<ViewGroup>(R.id.bannerLayout) }
    private val sceneInfo = SceneInfo.Builder().setSceneId("NumPop").build()

    private val toolLayout by lazy { findViewById<View>(R.id.rlTool) }
    private val hammerText by lazy { findViewById<TextView>(R.id.tvHammer) }
    /**
     * True from the end of the level-list fade-out until the end of the game view fade-out in
     * resetGame; it decides what Back does.
     */
    var playing = false
    var score = zero
    var stepsLeft = zero
    var currentLevel : LevelInfo? = null

    private val handler = Handler(Looper.getMainLooper())

    companion object {
        const val zero = 0
    }

    /**
     * AppSdk gets every lifecycle callback the activity receives here, so adding another lifecycle
     * override should forward it the same way.
     */
    override fun onDestroy() {
        AppSdk.onDestroy(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        AppSdk.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        AppSdk.onPause(this)
    }

    /**
     * While a level is open, Back returns to the level list instead of closing the screen.
     */
    override fun onBackPressed() {
        if(playing){
            resetGame()
        }else {
            finish()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.number_pop_layout)

        val color = Color.parseColor("#7681D0")
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color

        // On Android 6.0 and later the light-status-bar flag gives dark status icons over the
        // #7681D0 bar; older versions only hide the navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0+ 深色字体
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        } else {
            // 6.0- 隐藏导航栏
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        AppSdk.onCreate(this)

        // 预加载音效
        val soundResIds = intArrayOf(R.raw.pop, R.raw.tint_more)
        // Each load result is stored under its raw resource id, so later play(R.raw.pop) calls
        // look up the sound by resource id.
        for (resId in soundResIds) {
            val soundId = soundPoolPlayer.soundPool.load(soundPoolPlayer.context, resId, 1)
            soundPoolPlayer.soundIds[resId] = soundId
        }

        val particleAnimView = findViewById<ParticleAnimView>(R.id.particleAnimView)

        // GameView reports pops, selections and hammer hits through this listener; score, steps,
        // effects and level completion are all handled here.
        gameView.setGameListener( object : GameView.GameListener {
            override fun onPop(infoList : List<GameView.BlockInfo>) {
                soundPoolPlayer.play(R.raw.pop)

                var scoreValue = zero
                val size = infoList.size
                // Bigger groups earn more than proportionally up to five blocks: 2→4, 3→8, 4→24,
                // 5→32, then 8 per block, so 6 blocks give 48 and 7 give 56.
                scoreValue = when(size) {
                    2 -> 4
                    3 -> 8
                    4 -> 24
                    5 -> 32
                    else -> size * 8
                }
                score += scoreValue
                scoreText.text = "分数:$score"
                starProgress.score = score

                // Every pop costs one step whatever its size; the count is shown zero-padded, so 9
                // reads "09".
                stepsLeft--
                stepNumText.text = String.format(Locale.getDefault(),"%02d", stepsLeft)
                val progress = starProgress.getProgressLocal()

                // Finds the bounding box of the popped block centres (x or y plus half a cell);
                // min values are seeded from the first block because they start at 0f.
                var maxX = 0f
                var minX = 0f
                var maxY = 0f
                var minY = 0f
                for(index in infoList.indices){
                    val info = infoList[index]
                    if(minX == 0f){
                        minX = info.x + gameView.canvasConfig.cellSize / 2
                    }
                    if(minY == 0f){
                        minY = info.y + gameView.canvasConfig.cellSize / 2
                    }
                    minX = min(info.x + gameView.canvasConfig.cellSize / 2, minX)
                    minY = min(info.y + gameView.canvasConfig.cellSize / 2, minY)
                    maxX = max(info.x + gameView.canvasConfig.cellSize / 2, maxX)
                    maxY = max(info.y + gameView.canvasConfig.cellSize / 2, maxY)
                    particleAnimView.emit(info.x, info.y, gameView.canvasConfig.cellSize)
                }
                // The floating score starts at the box centre, e.g. cellSize 150 and blocks at x
                // 50 and 350 give centres 125 and 425, so animX is 275.
                val animX = minX + ((maxX - minX) * 0.5f)
                val animY = minY + ((maxY - minY) * 0.5f)

                // 得分飘字动画
                val entry = scoreAnimView.ScoreEntry()
                entry.score = scoreValue
                entry.posX = animX
                entry.posY = animY
                entry.alpha = 255
                scoreAnimView.items.add(entry)
                ViewCompat.postInvalidateOnAnimation(scoreAnimView)
                // Alpha runs 255→0 over 2 s after an 80 ms delay; the listeners move the entry
                // upward from animY and take it out of scoreAnimView when done.
                val animator = ValueAnimator.ofInt(255, 0)
                animator.duration = 2000L
                animator.interpolator = DecelerateInterpolator(2f)
                animator.addListener(ScoreAnimEndListener(scoreAnimView, entry))
                animator.addUpdateListener(ScoreFloatListener(scoreAnimView, entry, animY))
                animator.startDelay = 80L
                animator.start()

                // success
                if(stepsLeft == zero || starProgress.progress >= 1) {
                    // Reached when the last step is used or the star bar is full; the star count
                    // is then read once and becomes the level's result, kept if it beats the best.
                    val star: Int = starProgress.getStar()
                    val level = currentLevel!!
                    level.starNum = max(level.starNum, star)
                    // Level numbers start at 1, so level 4 refreshes adapter position 3 and is
                    // saved as "star_4".
                    val index = level.level - 1
                    levelAdapter.notifyItemChanged(index)
                    levelConfig.saveIntAsync(level.starNum, "star_${level.level}")
                    // Locking stops further input while the 520 ms delay lets the pop effects play
                    // before the completion dialog appears.
                    gameView.locked = true
                    //通关
                    Analytics.logEvent("umeng","num_pop_complete",mapOf(
                        "star" to "${level.level}_$star",
                        "step" to "${level.level}_$stepsLeft",
                    ))
                    handler.postDelayed({ gameComplete(star) }, 520)
                }
            }
            override fun onChoose(info: GameView.BlockInfo) {
                soundPoolPlayer.play(R.raw.tint_more)
            }

            // A hammer hit costs one stored hammer and reuses the pop particle effect at the hit
            // block.
            override fun onHammer(info: GameView.BlockInfo) {
                val hammerCount = levelConfig.readInt(2, "hammer_count")
                val toSave = hammerCount - 1
                levelConfig.saveIntAsync(toSave, "hammer_count")
                updateHammerCount()
                // 锤子命中特效
                particleAnimView.emit(info.x, info.y, gameView.canvasConfig.cellSize)
            }
        } )
        // The empty click listener makes the list itself take taps; selecting a level goes through
        // the adapter's clickListener.
        levelRecyclerView.setOnClickListener { }
        levelRecyclerView.layoutManager = GridLayoutManager(this, 3)
        levelRecyclerView.adapter = levelAdapter
        levelAdapter.clickListener = LevelClickListener()
        //默认关闭
        gameView.visibility = View.INVISIBLE
        // The play UI starts hidden and is shown only after a level is picked, so the list is the
        // first thing seen.
        starProgress.visibility = View.INVISIBLE
        scoreText.visibility = View.INVISIBLE
        stepLayout.visibility = View.INVISIBLE
        toolLayout.visibility = View.INVISIBLE
        // With hammers in stock, gameView.removeChoose() arms the hammer and onHammer spends one
        // on the hit; with none, a rewarded video adds three.
        toolLayout.setOnClickListener {
            val hammerCount = levelConfig.readInt(2, "hammer_count")
            if(hammerCount > 0) {
                gameView.removeChoose()
            } else {
                AppAd.showVideo(this, null as String?, hammerVideoListener)
            }
        }
        backButton.setOnClickListener {
            onBackPressed()
        }
        helpButton.setOnClickListener {
            HelpDialog(this).show()
        }
        // Shows the stored count, or "AD" when none are left, matching the video branch of the
        // tool button.
        updateHammerCount()
        // Submitted via SdkExecutors.runParallel with the activity passed in; onCreate does not
        // wait for it.
        SdkExecutors.runParallel(GameInitRunnable (this, 0))
    }

    /**
     * Rewarded-video result for the hammer: a reward adds three to the stored count, so with 0
     * hammers it stores 3.
     */
    internal val hammerVideoListener = AdResultListener<AdInfo> { _, rewarded ->
        if (rewarded) {
            val save = levelConfig.readInt(2, "hammer_count") + 3
            levelConfig.saveIntAsync(save, "hammer_count")
            updateHammerCount()
        }
    }

    private fun updateHammerCount() {
        val hammerCount = levelConfig.readInt(2, "hammer_count")
        if(hammerCount > 0){
            hammerText.text = "$hammerCount"
        } else {
            hammerText.text = "AD"
        }
    }

    /**
     * Builds the result dialog for the given star count; its two callbacks either return to the
     * level list or buy more steps.
     */
    private fun gameComplete(star: Int) {
        val completeDialog = CompleteDialog2(this, star)
        completeDialog.onNextListener = {
            completeDialog.dismiss()
            resetGame()
        }
        // After a rewarded video, the view is unlocked and three steps are added so play continues
        // in the same level with the same score; the UI work goes through runOnUiThread because
        // the reward callback is not assumed to be on the main thread.
        completeDialog.onStepListener = {
            AppAd.showVideo(this, null as String?) { _, rewarded ->
                if (rewarded) {
                    val level = currentLevel!!
                    Analytics.logEvent("umeng","num_pop_complete_rewarded",mapOf(
                        "star" to "${level.level}_$star",
                        "step" to "${level.level}_$stepsLeft",
                    ))
                    runOnUiThread {
                        gameView.locked = false
                        stepsLeft += 3
                        stepNumText.text = "$stepsLeft"
                        completeDialog.dismiss()
                    }
                }
            }
        }
        // dismiss is called before show and an interstitial is requested right after the dialog
        // opens.
        completeDialog.dismiss()
        completeDialog.show()
        InterstitialHelper.showDefaultInterstitial(this, sceneInfo)
    }

    /**
     * Clears currentLevel first and hides the HUD at once; playing stays true until the game view
     * has faded out.
     */
    private fun resetGame() {
        // A result still waiting to show is dropped with its level.
        handler.removeCallbacksAndMessages(null)
        currentLevel = null
        toolLayout.visibility = View.INVISIBLE
        starProgress.visibility = View.INVISIBLE
        scoreText.visibility = View.INVISIBLE
        stepLayout.visibility = View.INVISIBLE

        gameView.animate().alpha(0f).setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                //ignore
            }

            // Only after the fade ends are the board hidden and the list shown again, so the two
            // views never show at the same time.
            override fun onAnimationEnd(animation: Animator) {
                gameView.visibility = View.INVISIBLE
                levelRecyclerView.visibility = View.VISIBLE
                levelRecyclerView.animate().alpha(1f).setListener(null)
                playing = false
            }

            override fun onAnimationCancel(animation: Animator) {
                //ignore
            }

            override fun onAnimationRepeat(animation: Animator) {
                //ignore
            }
        })
        // The banner is shown only during play, so it is hidden and released when going back to
        // the list.
        bannerContainer.visibility = View.INVISIBLE
        AppAd.hideBanner(this)
    }

    /**
     * Starts a level from a list tap: records counters, fades the list out and builds the board
     * once the fade has finished.
     */
    private inner class LevelClickListener() : LevelListAdapter.OnLevelClickListener {

        @SuppressLint("DefaultLocale")
        override fun onClick(itemInfo: LevelInfo) {
            val activity = this@NumPopGameActivity
            val log_key_level = "play_level"
            // play_level counts level starts across sessions; it reads and writes the same store
            // name as levelConfig, using the app context.
            var playCount = PrefStore.getInstance(AppEnv.getContext(),"pop_num_level_config")
                .readInt(0, log_key_level)
            playCount += 1
            PrefStore.getInstance(AppEnv.getContext(),"pop_num_level_config")
                .saveIntAsync(playCount, log_key_level)

            // Stores the tapped level as a zero-based index, e.g. level 5 is saved as 4.
            activity.levelConfig.saveIntAsync(itemInfo.level - 1, "last_click_item")
            activity.levelRecyclerView.animate().alpha(0f).setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    //ignore
                }

                @SuppressLint("DefaultLocale")
                override fun onAnimationEnd(animator: Animator) {
                    playing = true
                    score = 0
                    // Step budget is 10 + 15 × (columns − 5): 6 columns give 25 steps and 8
                    // columns give 55.
                    val row = itemInfo.rowCount
                    val col = itemInfo.colCount
                    // 步数随列数增加
                    stepsLeft = 10 + 15 * (col - 6 + 1)
                    stepNumText.text = String.format(Locale.getDefault(),"%02d", stepsLeft)
                    starProgress.score = score
                    scoreText.text = "分数:$score"

                    activity.levelRecyclerView.visibility = View.INVISIBLE

                    // Thresholds grow with column count and with the level's place in a cycle of
                    // five; e.g. level 3 with 7 columns gives 120·2+5·2=250, 260·2+10·2=540 and
                    // 480·2+20·2=1000.
                    val oneStar: Int = 120 * (col - 6 + 1) + 5 * ((itemInfo.level - 1) % 5)
                    val twoStar: Int = 260 * (col - 6 + 1) + 10 * ((itemInfo.level - 1) % 5)
                    val threeStar: Int = 480 * (col - 6 + 1) + 20 * ((itemInfo.level - 1) % 5)
                    starProgress.scoreArray = intArrayOf(oneStar, twoStar, threeStar)
                    val gameView = activity.gameView
                    gameView.locked = false

                    // update view size config
                    val width = gameView.width.toFloat()
                    // The game view is INVISIBLE, not GONE, so it has already been laid out and
                    // its width and height are real here.
                    val height = gameView.height.toFloat()
                    val columnCount = col
                    val rowCount = row
                    val canvasConfig = gameView.canvasConfig
                    canvasConfig.columnCount = columnCount
                    canvasConfig.rowCount = rowCount
                    // A 5% side margin, then the rest of the width split by columns: width 1000
                    // and 6 columns give originX 50 and cellSize 150.
                    canvasConfig.originX = width * 0.05f
                    val cellSize = (width - (canvasConfig.originX * 2)) / columnCount
                    canvasConfig.cellSize = cellSize
                    // Puts the board 60% of the way down the spare height: height 1600 with 8 rows
                    // of 150 leaves 400, so originY is 240.
                    canvasConfig.originY = (height - (rowCount * cellSize)) * 0.6f
                    // Stroke width follows cell size (150 gives 30), so outlines scale with the
                    // board.
                    gameView.borderPaint.strokeWidth = cellSize * 0.2f
                    gameView.textPaint.textSize =
                        gameView.context.resources.getDimension(R.dimen.app_text_size_x)

                    // The game config is built after the canvas config is set, from the same
                    // column and row counts.
                    gameView.gameConfig = gameView.GameConfig2(itemInfo.colCount, itemInfo.rowCount)

                    // show game view
                    gameView.postInvalidate()
                    // Set to full transparency before showing so the view fades in instead of
                    // appearing at once.
                    gameView.visibility = View.VISIBLE
                    gameView.alpha = 0f
                    gameView.animate().alpha(1f).setListener(null)

                    // The help dialog opens by itself only on the first level start; "help"
                    // defaults to true and is then saved as false.
                    if(levelConfig.readBoolean("help", true)) {
                        levelConfig.saveBooleanAsync( "help", false)
                        val helpDialog = HelpDialog(activity)
                        helpDialog.show()
                    }

                    // currentLevel is set here, after setup; onPop and the reward path read it
                    // with !!, so a pop before this point would throw.
                    activity.currentLevel = itemInfo

                    activity.starProgress.visibility = View.VISIBLE
                    activity.toolLayout.visibility = View.VISIBLE
                    activity.scoreText.visibility = View.VISIBLE
                    activity.stepLayout.visibility = View.VISIBLE

                    // The banner container is made visible before AppAd.showBanner is given it.
                    activity.bannerContainer.visibility = View.VISIBLE
                    // 展示banner广告
                    AppAd.showBanner(activity, activity.bannerContainer,
                        activity.sceneInfo
                    )
                    // An interstitial is requested at every level start as well as at every
                    // completion.
                    InterstitialHelper.showDefaultInterstitial(activity, activity.sceneInfo)
                }

                override fun onAnimationCancel(animator: Animator) {
                    //ignore
                }

                override fun onAnimationRepeat(animator: Animator) {
                    //ignore
                }
            })
        }
    }
}
