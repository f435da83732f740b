/*
 * Hosts the puzzle board and its HUD: buttons forward clicks to listener, startLevel loads the
 * current level and resets the board, and a per-level GameViewListener turns board events into
 * coins, score, skill counts and analytics. startLevel reads the level record from TbImageDAO,
 * parses its JSON grid into a SudokuInfo for GameViewNew, and installs a fresh listener. That
 * listener then changes the layout's score and coinCount, reads finished and gameMode, and reports
 * completion or failure through LayoutListener. setSoundPool has to be called before the board
 * fires any pop or fill event.
 */
package cn.weltalia.app.no.war.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat

import cn.weltalia.app.no.war.canvas.CoinAddAnimView
import cn.weltalia.app.no.war.canvas.GameViewNew
import cn.weltalia.app.no.war.canvas.ParticleAnimView
import cn.weltalia.app.no.war.database.TbImageDAO
import cn.weltalia.app.no.war.database.TbImageObj
import cn.weltalia.app.no.war.info.GameBlockInfo
import cn.weltalia.app.no.war.info.SudokuInfo
import cn.weltalia.app.no.war.utils.AppConfigUtil
import cn.weltalia.app.no.war.utils.CoinManager
import cn.weltalia.app.no.war.utils.HpManager
import cn.weltalia.app.no.war.utils.LevelManager
import cn.weltalia.app.no.war.utils.SoundPoolPlayer
import cn.weltalia.app.no.war.utils.TalentUpgrade

import com.app.config.ConfigFacade
import com.google.gson.Gson
import com.dravorio.island.together.mi.R
import com.app.config.AppABTest

import java.util.LinkedHashMap
import java.util.Locale

import kotlin.math.max

class GameLayout : ConstraintLayout {
    private val viewCache: LinkedHashMap<Int, View> = LinkedHashMap()
    /**
     * Callbacks the hosting screen implements; onLevelComplete receives the level score and
     * whether the level record was already finished when the level started.
     */
    interface LayoutListener {
        fun onInit(canvasConfig: GameViewNew.CanvasConfig)
        fun onLevelComplete(score: Int, passOnce: Boolean)
        fun onLevelFailed()
        fun onCoinAdded()
        fun onBlockFilled()
        fun onClick(v: View)
        fun isInputLocked(): Boolean

        fun isLevelActive(): Boolean
    }


    companion object {
        private const val DEFAULT_VALUE = 0
    }

    var listener: LayoutListener? = null
    /**
     * Copied from the level record in startLevel; true suppresses the new_level_begin event and is
     * passed to onLevelComplete as passOnce.
     */
    var finished: Boolean = false

    /**
     * 1 selects the mode whose pops pay out the accumulated fill coins and whose analytics label
     * is the first one; any other value pays a fixed bonus per pop.
     */
    var gameMode = 1
    var levelType = LevelManager.getCurrentType()

    private fun getNowLevelString(): String? {
        return LevelManager.currentLevelName()
    }

    /**
     * Only successful lookups are cached, so a missing id is searched again on every call; callers
     * cast the result and assume the view exists.
     */
    fun findCachedView(key: Int): View? {
        if (viewCache[key] == null) {
            val value = findViewById<View>(key)
            if (value != null) {
                viewCache[key] = value
            }

        }
        return viewCache[key];
    }


    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, 0)

    init {


        inflate(context, R.layout.game_layout, this)
        (findCachedView(R.id.ivPaint1) as AppCompatImageView).setOnClickListener(SkillClickListener(this, 0))

        (findCachedView(R.id.ivPaint2) as AppCompatImageView).setOnClickListener(SkillClickListener(this, 1))

        (findCachedView(R.id.ivPause) as AppCompatImageView).setOnClickListener(SkillClickListener(this, 2))

        (findCachedView(R.id.ivSkip) as AppCompatImageView).setOnClickListener(SkillClickListener(this, 3))

        (findCachedView(R.id.ivPrompt) as AppCompatImageView).setOnClickListener(SkillClickListener(this, 4))

        (findCachedView(R.id.ivBomb) as AppCompatImageView).setOnClickListener(SkillClickListener(this, 5))

        // Badges are set once here and again at the end of startLevel, after the talent levels
        // have been checked.
        updatePromptNum(AppConfigUtil.SKILL_TIP_NUM.value<Int>())
        updateBombNum(AppConfigUtil.SKILL_BOMB_NUM.value<Int>());

    }

    private var score: Int = DEFAULT_VALUE
    /**
     * Working copy of the coin total; listener callbacks add to it and write it back through
     * CoinManager.setCoin.
     */
    private var coinCount: Long = CoinManager.getCoin()//当前金币总数


    /**
     * Re-reads type, mode and coins, zeroes the score, then installs a new listener so pendingCoin
     * and inStreak start empty for every level.
     */
    fun startLevel(pattern: Int) {
        levelType = LevelManager.getCurrentType()

        gameMode = pattern
        coinCount = CoinManager.getCoin()
        score = DEFAULT_VALUE

        (findCachedView(R.id.gameView) as GameViewNew).model = gameMode
        (findCachedView(R.id.gameView) as GameViewNew).listener = object : GameViewListener() {
        }

        // An empty HP bar is topped up before play: talent level 0 divided by config minHp
        // (default 2), but at least 1. For example, level 5 gives 2, and level 1 gives 0, which
        // becomes 1.
        if (HpManager.getHp() == 0) {
            HpManager.setHp(max(1, TalentUpgrade.getTalentLevel(0) / ConfigFacade.getInt("minHp", 2)))
        }

        ((findCachedView(R.id.gameCoinLayout) as GameCoinLayout).getCoinView() as TextView).setText(
            CoinManager.formatCoin(
                CoinManager.getCoin()
            )
        )
        (findCachedView(R.id.hpProgressView) as HpProgressView).refreshHp()

        val levelName = LevelManager.currentLevelName()

        val levelRecord: TbImageObj? = TbImageDAO.getFirstByCode(levelName);

        // The final level, or a name with no stored record, shows llPassLevel instead of loading a
        // board.
        if (levelRecord != null && !LevelManager.isFinalLevel()) {
            (findCachedView(R.id.llPassLevel) as LinearLayoutCompat).visibility = View.GONE
            // The format string gets the type's title and a 1-based level number, so index 0 shows
            // as 1.
            val nowLevelStr = context.getString(R.string.game_level_name).let {
                String.format(
                    Locale.getDefault(),
                    it,
                    context.getString(LevelManager.getLevelTitleRes()),
                    LevelManager.getCurrentIndex() + 1
                )
            }
            (findCachedView(R.id.tvGameLevel) as TextView).text = nowLevelStr

            val info = SudokuInfo()
            info.code = levelRecord.code
            // The stored data is a JSON array of int arrays, one per row.
            info.data = Gson().fromJson(
                levelRecord.data,
                Array<IntArray>::class.java
            )

            info.sizeRow = info.data.size
            // Column count comes from the first row, so an empty grid throws here and all rows are
            // taken to have equal length.
            info.sizeCol = info.data[0].size

            // User entries start as a zeroed grid with the same size as the puzzle.
            info.userData = Array(info.sizeRow) {
                IntArray(
                    info.sizeCol
                )
            }


            // 载入关卡数据并重绘
            (findCachedView(R.id.gameView) as GameViewNew).apply {
                // HP is read after the top-up above, so the board never starts at 0.
                hpNow = HpManager.getHp()
                solved = false
                sudokuInfo = info
                needsInit = true
                blocks.clear()
                ViewCompat.postInvalidateOnAnimation(this)
            }

            // Read later by the listener's baseCoin and by onComplete.
            finished = levelRecord.isFinish

            if (!finished) {
                // data joins the level name and mode label; coin buckets the total by 500, e.g.
                // 1800 coins gives the quotient 3, which is passed to formatCoin after the 500*
                // prefix.
                AppABTest.event(
                    "new_level_begin", mapOf(
                        Pair("data", getNowLevelString() + "_" + if (1 == gameMode)
                            "消除"
                        else
                            "经典"),
                        Pair(
                            "coin",
                            getNowLevelString() + "_" + "500*" + CoinManager.formatCoin(CoinManager.getCoin() / 500)
                        )
                    )
                ) // 新关卡开始
            }
        } else {
            (findCachedView(R.id.llPassLevel) as LinearLayoutCompat).visibility = View.VISIBLE

            AppABTest.event("level_begin", "noLevel")
        }

        // 关卡颜色根据类型不同

        val bgRes = when (LevelManager.getCurrentType()) {
            1 -> {
                R.drawable.game_level_bg_1
            }
            2 -> {
                R.drawable.game_level_bg_2
            }
            3 -> {
                R.drawable.game_level_bg_3
            }
            else -> {
                R.drawable.game_level_bg_0
            }
        }
        (findCachedView(R.id.tvGameLevel) as TextView).setBackgroundResource(bgRes);

        // Only talent level exactly 1 shows the active prompt icon and its count; the bomb below
        // follows the same rule with talent 3.
        if (TalentUpgrade.getTalentLevel(2) == 1) {
            (findCachedView(R.id.ivPrompt) as AppCompatImageView).setImageResource(R.drawable.ic_prompt_1)
            (findCachedView(R.id.tvPromptNum) as TextView).visibility = View.VISIBLE
        } else {
            (findCachedView(R.id.ivPrompt) as AppCompatImageView).setImageResource(R.drawable.ic_prompt_0)
            (findCachedView(R.id.tvPromptNum) as TextView).visibility = View.INVISIBLE
        }
        if (TalentUpgrade.getTalentLevel(3) == 1) {
            (findCachedView(R.id.tvBombNum) as TextView).visibility = View.VISIBLE
            (findCachedView(R.id.ivBomb) as AppCompatImageView).setImageResource(R.drawable.ic_bomb_1)
        } else {
            (findCachedView(R.id.ivBomb) as AppCompatImageView).setImageResource(R.drawable.ic_bomb_0)
            (findCachedView(R.id.tvBombNum) as TextView).visibility = View.INVISIBLE
        }
        updatePromptNum(AppConfigUtil.SKILL_TIP_NUM.value<Int>())
        updateBombNum(AppConfigUtil.SKILL_BOMB_NUM.value<Int>());


    }

    /**
     * A count of 0 shows + instead of a number; without the talent the badge is hidden but keeps
     * its space.
     */
    fun updateBombNum(num: Int) {
        val tvBombNum = findCachedView(R.id.tvBombNum) as TextView
        if (TalentUpgrade.getTalentLevel(3) == 1) {
            tvBombNum.apply {
                var bombText = num.toString()
                if (num == 0) {
                    bombText = "+"
                }
                tvBombNum.text = bombText
                visibility = VISIBLE
            }
        } else {
            tvBombNum.apply {
                visibility = INVISIBLE
            }
        }
    }

    fun updatePromptNum(num: Int) {
        val tvPromptNum = findCachedView(R.id.tvPromptNum) as TextView
        if (TalentUpgrade.getTalentLevel(2) == 1) {
            tvPromptNum.apply {
                var promptText = num.toString()
                if (num == 0) {
                    promptText = "+"
                }
                tvPromptNum.text = promptText
                visibility = VISIBLE
            }
        } else {
            tvPromptNum.apply {
                visibility = INVISIBLE
            }
        }
    }


    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
    }


    private lateinit var soundPoolPlayer: SoundPoolPlayer

    /**
     * soundPoolPlayer is lateinit, so a pop or fill before this call throws
     * UninitializedPropertyAccessException.
     */
    fun setSoundPool(soundPool: SoundPoolPlayer) {
        soundPoolPlayer = soundPool
    }

    /**
     * Open so startLevel can instantiate it as an anonymous object; as an inner class it reads and
     * writes the layout's score and coinCount and reads finished and gameMode.
     */
    open inner class GameViewListener : GameViewNew.GameListener {
        /**
         * Coins earned by right fills since the last pop; in mode 1 a pop pays them out a second
         * time.
         */
        private var pendingCoin: Int = 0
        /**
         * Set by a pop so the next fill starts a new run from zero.
         */
        private var inStreak: Boolean = false
        /**
         * Read on each use, so it follows the level that startLevel loaded: talent level 5 times
         * 10, or that value divided by 10 when finished is true, so level 3 gives 30 or 3.
         */
        private val baseCoin: Int
            get() = when (finished) {
                false -> TalentUpgrade.getTalentLevel(5) * 10
                else -> TalentUpgrade.getTalentLevel(5) * 10 / 10
            }

        override fun onPop(info: GameBlockInfo) {
            val particleView = findCachedView(R.id.particleAnimView) as ParticleAnimView
            val x = info.x
            val y = info.y
            // Type 1 marks a right block, 2 a wrong one.
            val type = if (info.isRight) 1 else 2
            val size = (findCachedView(R.id.gameView) as GameViewNew).canvasConfig.blockSize
            // The list's monitor is held while the whole batch is appended.
            synchronized(particleView.particleList) {
                val minRadius = 0.1f * size
                val maxRadius = 0.3f * size
                // Count lies from minCount up to maxCount - 1 because the random product is
                // truncated.
                val count = particleView.minCount +
                        (Math.random() * (particleView.maxCount - particleView.minCount)).toInt()
                for (i in 0 until count) {
                    val particle = ParticleAnimView.Particle()
                    val half = size / 2.0f
                    // Particles start at the block centre, offset half a block from its x and y.
                    particle.x = x + half
                    particle.y = half + y
                    // Radius runs from 0.1 to 0.3 of the block size, e.g. 10 to 30 for a 100 px
                    // block; each speed lies between -maxSpeed and maxSpeed.
                    particle.size = (Math.random() * (maxRadius - minRadius)).toFloat() + minRadius
                    particle.alpha = 255
                    particle.type = type
                    particle.speedX = -particleView.maxSpeed +
                            (Math.random() * (particleView.maxSpeed * 2.0f)).toFloat()
                    particle.speedY = -particleView.maxSpeed +
                            (Math.random() * (particleView.maxSpeed * 2.0f)).toFloat()
                    particleView.particleList.add(particle)
                }
                ViewCompat.postInvalidateOnAnimation(particleView)
            }

        }

        override fun onPopComplete() {
            soundPoolPlayer.playSoundWithVolume(R.raw.pop, 0.5f)

            // pendingCoin is not cleared here; the next fill does that through inStreak.
            inStreak = true

            // Mode 1 example: three right fills at baseCoin 30 already paid 90, and the pop pays
            // 90 more. Other modes pay 2 * baseCoin, here 60.
            if (gameMode == 1) {
                coinCount += pendingCoin
                score += pendingCoin
            } else {
                pendingCoin = 2 * baseCoin
                score += pendingCoin
                coinCount += pendingCoin
            }
            CoinManager.setCoin(coinCount)
            (findCachedView(R.id.gameCoinLayout) as GameCoinLayout).setCoin(coinCount)
            (findCachedView(R.id.coinAddAnimView) as CoinAddAnimView).addCoin(pendingCoin)

            listener?.onCoinAdded()
        }

        override fun onBlockFilled(info: GameBlockInfo, isRight: Boolean) {

            soundPoolPlayer.playSoundWithVolume(R.raw.tint_more, 0.5f)

            // 消除后首次填色，重置累计金币

            if (inStreak) {
                pendingCoin = 0
                inStreak = false
            }

            // 填对时发金币，否则清零累计

            if (isRight) {
                // Right fills are paid immediately and also build up pendingCoin for the next pop;
                // a wrong fill forfeits the run.
                pendingCoin += baseCoin
                coinCount += baseCoin
                CoinManager.setCoin(coinCount)
                score += baseCoin
                (findCachedView(R.id.gameCoinLayout) as GameCoinLayout).setCoin(coinCount)
                (findCachedView(R.id.coinAddAnimView) as CoinAddAnimView).addCoin(baseCoin)
            } else {
                pendingCoin = 0
            }

            listener?.onBlockFilled()

        }

        override fun onSingleFillEnd() {
            (findCachedView(R.id.ivPrompt) as AppCompatImageView).setImageResource(R.drawable.ic_prompt_1)
            // The prompt count is stored in AppConfigUtil and lowered by one per use, then the
            // badge is refreshed.
            var skillNum = AppConfigUtil.SKILL_TIP_NUM.value<Int>()
            skillNum--
            AppConfigUtil.SKILL_TIP_NUM.value(skillNum);
            updatePromptNum(skillNum);

             AppABTest.event("skill_use_details", mapOf(
                 Pair("type","magnifier"),
                 Pair("magnifier", LevelManager.currentLevelName()),
                 Pair("detailsMagnifier", LevelManager.currentLevelName())
             ))
        }

        override fun onDragFillEnd() {
            (findCachedView(R.id.ivBomb) as AppCompatImageView).setImageResource(R.drawable.ic_bomb_1)
            // Same bookkeeping for the bomb count.
            var skillNum = AppConfigUtil.SKILL_BOMB_NUM.value<Int>()
            skillNum--
            AppConfigUtil.SKILL_BOMB_NUM.value(skillNum);
            updateBombNum(skillNum);
            AppABTest.event("skill_use_details", mapOf(
                Pair("type","bomb"),
                Pair("bomb", LevelManager.currentLevelName()),
                Pair("detailsBomb", LevelManager.currentLevelName())
            ))
        }

        override fun onHpChanged(hp: Int) {
            // Fails the level when the HP bar refuses to consume or HP reaches 0; tryConsumeHp
            // runs first, so it is called on every change.
            if (!(findCachedView(R.id.hpProgressView) as HpProgressView).tryConsumeHp() || hp == 0) {
                listener?.onLevelFailed()



                AppABTest.event(
                    "new_level_fail",
                    getNowLevelString() + "_" + if (1 == (findCachedView(
                            R.id.gameView
                        ) as GameViewNew).model
                    )
                        "消除"
                    else
                        "经典"
                )
            }
        }

        /**
         * Forwards the board's layout metrics once it is ready.
         */
        override fun onBoardReady() {
            listener?.onInit((findCachedView(R.id.gameView) as GameViewNew).canvasConfig)
        }

        override fun onComplete() {
            // The host receives score before it is reset; the reset also clears this listener's
            // run state.
            listener?.onLevelComplete(score, finished)
            pendingCoin = 0
            score = 0
            inStreak = false

            val levelName = LevelManager.currentLevelName();

            val levelRecord: TbImageObj? = TbImageDAO.getFirstByCode(levelName);

            // new_level_end is logged only the first time the level record becomes finished.
            if (levelRecord != null && !levelRecord.isFinish) {
                TbImageDAO.changeFinish(levelName, true)

                AppABTest.event(
                    "new_level_end",
                    getNowLevelString() + "_" + if (1 == (findCachedView(
                            R.id.gameView
                        ) as GameViewNew).model
                    )
                        "消除"
                    else
                        "经典"
                )
            }
            AppABTest.event("user_coin", CoinManager.getCoin().toString())

            // Advancing comes last so the level names read above refer to the level just
            // completed.
            LevelManager.advanceLevel()

        }

    }

}
