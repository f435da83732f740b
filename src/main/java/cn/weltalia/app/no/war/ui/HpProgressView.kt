/*
 * Shows the player's hearts as a row of up to ten icons, plus a separate heart button and a tip
 * text. The number of visible icons comes from TalentUpgrade talent 0, and the current count is
 * kept in nowHp and persisted to AppConfigUtil.HP_NOW_MASTER. A repeating timer makes the visible
 * icons hop in a staggered wave. refreshHp or resetHp must run first: they set the icons and start
 * the timer, and only after refreshHp does onWindowFocusChanged pause and resume that timer.
 */
package cn.weltalia.app.no.war.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.weltalia.app.no.war.utils.AppConfigUtil
import cn.weltalia.app.no.war.utils.HpManager
import cn.weltalia.app.no.war.utils.LevelManager
import cn.weltalia.app.no.war.utils.TalentUpgrade
import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.utils.BaseTimerTask
import com.tjbaobao.framework.utils.animOnEnd
import com.tjbaobao.framework.utils.cleanAnimListener

class HpProgressView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    companion object {
        private const val START_DELAY_MS = 580L
        private const val UPDATE_INTERVAL_MS = 10000L
        private const val DEFAULT_INDEX = 0

        // 启动爱心抖动动画
        fun animateHpIcons(hpProgressView: HpProgressView) {
            // Each icon starts its bounce index * 90 ms after the previous one, so with maxLife 5
            // the starts are at 0, 90, 180, 270 and 360 ms. maxLife must not exceed the ten icons
            // in ivHPList.
            val maxLife = TalentUpgrade.getTalentLevel(0)
            val hpIcons = hpProgressView.ivHPList
            repeat(maxLife) { index ->
                hpProgressView.postDelayed({
                    // The icon drops 18 px, then 10 px, then 3 px, so each bounce is smaller and
                    // the decelerating 600 ms run settles back at 0.
                    val animator =
                        ObjectAnimator.ofFloat(
                            hpIcons[index],
                            "translationY",
                            0f,
                            18f,
                            0f,
                            10f,
                            0f,
                            3f,
                            0f
                        )
                    animator.duration = 600
                    animator.interpolator = DecelerateInterpolator()
                    animator.start()
                }, index * 90L)
            }
        }



        /**
         * Shrinks the icon to zero, swaps its drawable while it is invisible, then grows it back
         * with an overshoot: ic_life_2 when isLife is true, ic_life_4 otherwise. A
         * ViewPropertyAnimator starts on its own, so neither phase needs an explicit start call.
         */
        fun playAnim(ivHp: ImageView, isLife: Boolean) {
            val shrinkAnim = ivHp.animate().scaleX(0f).scaleY(0f).setInterpolator(LinearInterpolator())

            shrinkAnim.animOnEnd {
                if (isLife) {
                    ivHp.setImageResource(R.drawable.ic_life_2)
                } else {
                    ivHp.setImageResource(R.drawable.ic_life_4)
                }
                val growAnim = ivHp.animate().scaleX(1f).scaleY(1f)
                    .setInterpolator(OvershootInterpolator(2f))
                growAnim.cleanAnimListener() // 清理监听器
            }
        }
    }

    /**
     * Maps view ids to views found under this layout. Only non-null lookups are stored, so an id
     * that is missing is searched again on every call.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    private var hasStarted = false
    /**
     * Read once from persisted storage when the view is built; refreshHp later replaces it with
     * HpManager.getHp().
     */
    private var nowHp: Int? = AppConfigUtil.HP_NOW_MASTER.value()
    /**
     * Lazy because the icons exist only after the init block has inflated the layout.
     */
    private val ivHpListLazy = lazy {
        listOf(
            findCachedView(R.id.ivHp1) as AppCompatImageView,
            findCachedView(R.id.ivHp2) as AppCompatImageView,
            findCachedView(R.id.ivHp3) as AppCompatImageView,
            findCachedView(R.id.ivHp4) as AppCompatImageView,
            findCachedView(R.id.ivHp5) as AppCompatImageView,
            findCachedView(R.id.ivHp6) as AppCompatImageView,
            findCachedView(R.id.ivHp7) as AppCompatImageView,
            findCachedView(R.id.ivHp8) as AppCompatImageView,
            findCachedView(R.id.ivHp9) as AppCompatImageView,
            findCachedView(R.id.ivHp10) as AppCompatImageView
        )
    }
    private val ivHPList: List<AppCompatImageView> by ivHpListLazy
    
    /**
     * Its first run is START_DELAY_MS (580 ms) after a start, and then it repeats every
     * UPDATE_INTERVAL_MS (10 s).
     */
    val timerTask = HpTimerTask()

    inner class HpTimerTask : BaseTimerTask() {
        override fun run() {
            // post moves the work onto this view's message queue, so the animations are created on
            // the UI thread.
            post { animateHpIcons(this@HpProgressView) }
        }
    }

    init {
        // Inflation must come first, because every findCachedView lookup searches the inflated
        // children.
        inflate(context, R.layout.game_hp_progress_layout, this)
        val ivHp: AppCompatImageView = findCachedView(R.id.ivHp) as AppCompatImageView
        ivHp.setOnClickListener(MultiActionClickListener(this, DEFAULT_INDEX))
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

    fun refreshHp() {
        // Setting this flag lets onWindowFocusChanged start and stop the timer from now on.
        hasStarted = true
        val maxLife = TalentUpgrade.getTalentLevel(0)
        nowHp = HpManager.getHp()
        // Slots 0 to maxLife - 1 are shown, the first nowHp of them full (ic_life_2) and the rest
        // lost (ic_life_4); with maxLife 3, slots 3 to 9 become GONE.
        for (i in ivHPList.size - 1 downTo 0) {
            val ivHp = ivHPList[i]
            if (i >= maxLife) {
                ivHp.visibility = View.GONE
            } else {
                ivHp.visibility = View.VISIBLE
                ivHp.setImageResource(if (i < nowHp!!) R.drawable.ic_life_2 else R.drawable.ic_life_4)
            }
        }

        timerTask.startTimer(START_DELAY_MS, UPDATE_INTERVAL_MS)
        // Tutorial levels use the ic_life_3 button and show the tip. Otherwise the tip is
        // INVISIBLE, not GONE, so it keeps its space in the layout.
        if (LevelManager.isTutorialLevel()) {
            (findCachedView(R.id.ivHp) as AppCompatImageView).setImageResource(R.drawable.ic_life_3)
            (findCachedView(R.id.tvNewTip) as TextView).visibility = View.VISIBLE
        } else {
            (findCachedView(R.id.ivHp) as AppCompatImageView).setImageResource(R.drawable.ic_life_1)
            (findCachedView(R.id.tvNewTip) as TextView).visibility = View.INVISIBLE
        }
    }

    /**
     * 扣血
     */
    fun tryConsumeHp(): Boolean {
        // Tutorial levels never spend or persist HP and always allow the action.
        if (LevelManager.isTutorialLevel()) return true
        // HP is spent only while at least one heart remains. With nowHp 3 it becomes 2, and icon
        // index 2 (the highest remaining heart) is animated. At 0 the method returns false and
        // changes nothing.
        if (nowHp!! >= DEFAULT_INDEX + 1) {
            nowHp = nowHp!! - 1
            val ivHp = ivHPList[nowHp!!]
            playAnim(ivHp, false) // 动画
            AppConfigUtil.HP_NOW_MASTER.setValue(nowHp)
            return true
        }
        return false
    }

    fun resetHp() {
        // Refills to the talent maximum and saves it, so the persisted value and nowHp agree.
        val maxHp = TalentUpgrade.getTalentLevel(0)
        nowHp = maxHp
        AppConfigUtil.HP_NOW_MASTER.setValue(nowHp)
        for (i in ivHPList.size - 1 downTo 0) {
            val ivHp = ivHPList[i]
            if (i >= nowHp!!) {
                ivHp.visibility = View.GONE
            } else {
                ivHp.visibility = View.VISIBLE
                ivHp.setImageResource(R.drawable.ic_life_2)
            }
        }
        timerTask.startTimer(START_DELAY_MS, UPDATE_INTERVAL_MS)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Before refreshHp has run, focus changes never touch the timer.
        if (hasStarted) {
            if (hasWindowFocus) {
                // The timer is restarted only when this view is VISIBLE, so a hidden bar stays
                // quiet after focus returns.
                if (visibility == VISIBLE) {
                    timerTask.startTimer(START_DELAY_MS, UPDATE_INTERVAL_MS)
                }
            } else {
                timerTask.stopTimer()
            }
        }

    }

}
