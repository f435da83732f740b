/*
 * Builds the home screen from index_layout and gives its buttons click handlers, each keyed by an
 * integer code. It also shows the coin count as a short count-up animation and a red dot when any
 * talent can be upgraded. refreshTopInfo runs once during construction and again from
 * updateModelButtons. The game button is hidden each time the window regains focus.
 */
package cn.weltalia.app.no.war.ui

import android.animation.ValueAnimator
import android.content.Context
import android.os.Vibrator
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import cn.weltalia.app.no.war.utils.CoinManager
import cn.weltalia.app.no.war.utils.LevelManager
import cn.weltalia.app.no.war.utils.SoundPoolPlayer
import cn.weltalia.app.no.war.utils.TalentUpgrade
import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.utils.Tools

class IndexLayout(
         context: Context,
         attrs: AttributeSet?,
         defStyleAttr: Int,
) : ConstraintLayout(context, attrs, 0) {
    /**
     * Receives the screen's actions. It stays null until a caller assigns it.
     */
    var listener: IndexLayoutListener? = null
    /**
     * Kept so that a new coin count-up can cancel one that is still running instead of two
     * animators writing to the same text.
     */
    private var coinAnimator: ValueAnimator? = null
    /**
     * lateinit: reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var soundPool: SoundPoolPlayer

    companion object {
        private const val DEFAULT_VALUE = 0
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Declared above the init block because Kotlin runs property initializers and init blocks in
     * source order, and init already looks up views through this map.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    init {
        inflate(getContext(), R.layout.index_layout, this)
        
        val conBuyTopCoin: ConstraintLayout = findCachedView(R.id.conBuyTopCoin) as ConstraintLayout
        // The coin-purchase area and the game button use TutorialClickListener with codes 1 and 2,
        // while the other controls use IndexClickListener with codes 0 to 5.
        conBuyTopCoin.setOnClickListener(TutorialClickListener(this, 1))
        
        val ivIndexSetting: AppCompatImageView = findCachedView(R.id.ivIndexSetting) as AppCompatImageView
        ivIndexSetting.setOnClickListener(IndexClickListener(this, 0))
        
        val ivIndexGame: AppCompatImageView = findCachedView(R.id.ivIndexGame) as AppCompatImageView
        ivIndexGame.setOnClickListener(TutorialClickListener(this, 2))
        
        val ivTalents: TextView = findCachedView(R.id.ivTalents) as TextView
        ivTalents.setOnClickListener(IndexClickListener(this, 1))
        
        val offLineCoinView: OffLineCoinView = findCachedView(R.id.offLineCoinView) as OffLineCoinView
        offLineCoinView.setOnClickListener(IndexClickListener(this, 2))
        
        val llModelPop: LinearLayoutCompat = findCachedView(R.id.llModelPop) as LinearLayoutCompat
        llModelPop.setOnClickListener(IndexClickListener(this, 3))
        
        val llModelClassic: LinearLayoutCompat = findCachedView(R.id.llModelClassic) as LinearLayoutCompat
        llModelClassic.setOnClickListener(IndexClickListener(this, 4))
        
        val ivIndexHome: AppCompatImageView = findCachedView(R.id.ivIndexHome) as AppCompatImageView
        ivIndexHome.setOnClickListener(IndexClickListener(this, 5))

        Tools.setOnclickBackground(ivIndexSetting, false)
        Tools.setOnclickBackground(ivIndexGame, false)
        Tools.setOnclickBackground(llModelPop, false)
        Tools.setOnclickBackground(llModelClassic, false)
        // Shows the coin count and red dot as soon as the layout is built.
        refreshTopInfo()
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    private fun setTextByAnim(tv: TextView) {
        // Falls back to 0 when the text cannot be parsed as a number. "12" gives 12 and "3k" gives
        // 3000, but "1.5k" or empty text throws from toInt, the exception is swallowed, and the
        // count starts from 0.
        var startValue = DEFAULT_VALUE
        try {
            startValue = if (tv.text.contains("k")) {
                tv.text.toString().replace("k", "").toInt() * 1000
            } else {
                tv.text.toString().toInt()
            }
        } catch (e: Exception) {
        }

        // 取消之前的动画
        coinAnimator?.cancel()

        // 创建新动画
        coinAnimator = ValueAnimator.ofInt(startValue, CoinManager.getCoin().toInt()).apply {
            // Counts from the displayed value to CoinManager's coin total in 128 ms, and
            // TextAnimUpdater writes each step into tv. For example, 12 animates up to 20.
            duration = 128 // 128ms 动画
            addUpdateListener(TextAnimUpdater(tv, 1))
        }

        coinAnimator?.start()
    }
    
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * 更新模式按钮
     */
    fun updateModelButtons() {
        refreshTopInfo()
        
        // Classic mode unlocks only after global level 10: level 10 still shows the locked
        // background, and level 11 does not.
        if (LevelManager.getGlobalLevelNumber() > 10) {
            (findCachedView(R.id.llModelClassic) as LinearLayoutCompat).setBackgroundResource(R.drawable.ic_model_jingdian)
        } else {
            (findCachedView(R.id.llModelClassic) as LinearLayoutCompat).setBackgroundResource(R.drawable.ic_model_jingdian_lock)
        }
    }

    /**
     * 刷新顶部信息
     */
    fun refreshTopInfo() {
        // 金币
        val tvTopCoin = findCachedView(R.id.tvTopCoin) as TextView
        setTextByAnim(tvTopCoin)

        // 天赋升级提示
        if (TalentUpgrade.canUpgradeAny()) {
            (findCachedView(R.id.ivRedDot) as AppCompatImageView).visibility = View.VISIBLE
        } else {
            (findCachedView(R.id.ivRedDot) as AppCompatImageView).visibility = View.INVISIBLE
        }
    }

    /**
     * 窗口焦点
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Only gaining focus matters here. Losing focus leaves the game button as it is.
        if (hasWindowFocus) {
            // 每次回到界面前 隐藏游戏按钮
            (findCachedView(R.id.ivIndexGame) as AppCompatImageView).visibility = View.GONE
        }
    }

    /**
     * 监听器
     */
    interface IndexLayoutListener {
        fun onClick(view: View)
        fun onItemSelected(type: Int)
        fun onExit()
    }

}
