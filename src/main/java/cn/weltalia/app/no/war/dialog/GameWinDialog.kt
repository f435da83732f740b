/*
 * Drives the victory screen. showWin shows the coins, may grant one HP, and either offers a rolled
 * coin multiplier or shows the next-step row, then schedules WinDialogTask 0 to slide the talents
 * button in. Declining the offer reaches hideReward through SettingToggleListener index 3, while
 * WinDialogTask index 1, posted by scheduleCoinCount, pays the multiplier from coinReward and
 * rewardMultiplier and also calls hideReward.
 */
package cn.weltalia.app.no.war.dialog

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import cn.weltalia.app.no.war.NoWarActivity
import cn.weltalia.app.no.war.utils.AppConfigUtil
import cn.weltalia.app.no.war.utils.HpManager
import cn.weltalia.app.no.war.utils.LevelManager
import cn.weltalia.app.no.war.utils.TalentUpgrade
import com.app.config.ConfigFacade
import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.utils.Tools
import com.tjbaobao.framework.utils.animOnEnd
import com.tjbaobao.framework.utils.cleanAnimListener
import java.util.Locale

/**
 * Victory dialog: shows the coin win, an optional HP bonus and, on a config-driven chance,
 * an offer with a reward multiplier rolled from [rewardPool].
 */
class GameWinDialog(context: NoWarActivity) :
    BaseDialog(context, R.layout.dialog_game_win_layout) {

    /**
     * Coin amount of the last win; WinDialogTask reads it to compute the multiplier bonus.
     */
    var coinReward = 0
    var coinAnimator: ValueAnimator? = null
    /**
     * Reassigned only when the offer is shown, otherwise it keeps its previous value; a value of 1
     * yields no bonus.
     */
    var rewardMultiplier = 1

    /** Reward multipliers sampled uniformly; repeated entries make the small ones more likely. */
    val rewardPool = ArrayList<Int>().apply {
        // 40 entries sampled by index, so each value's odds are its count over 40: 2 appears 12
        // times (30%), while 8, 9 and 10 appear once each (2.5%).
        for (x in intArrayOf(
            2, 3, 4, 5, 6, 7, 8, 9, 10, 2, 3, 4, 5, 6, 7, 2, 3, 4, 2, 2,
            3, 4, 2, 3, 4, 2, 5, 6, 7, 2, 3, 4, 2, 2, 3, 4, 2, 3, 4, 2
        )) add(x)
    }

    override fun onInitClick(): IntArray =
        intArrayOf(R.id.ivHome, R.id.ivContinue, R.id.ivReplay, R.id.conTalents, R.id.tvReward)

    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        Tools.setOnclickBackground(findViewById(R.id.ivHome), false)
        Tools.setOnclickBackground(findViewById(R.id.ivContinue), false)
        Tools.setOnclickBackground(findViewById(R.id.ivReplay), false)
        isCantClose()
        setBtClickClose(false)
    }

    /**
     * The layout animation on lllBox staggers its children in; canShowReward and hpFull come from
     * the caller and gate the offer and the HP bonus.
     */
    fun showWin(coin: Int, canShowReward: Boolean, hpFull: Boolean) {
        super.show()
        findViewById<LinearLayout>(R.id.lllBox).layoutAnimation = AnimationUtils.loadLayoutAnimation(
            context, com.tjbaobao.framework.R.anim.fw_list_anim
        )
        findViewById<TextView>(R.id.tvCoin).text = "+$coin"

        // HP bonus on a config-driven chance (default 1.0), only while HP is below the talent limit
        val winHpReta = ConfigFacade.getFloat("winHpReta", 1f)
        // With the default 1.0 the random roll always passes, so only hpFull and the talent 0
        // limit decide, e.g. HP 2 under level 3 becomes 3.
        if (Math.random() < winHpReta && !hpFull && HpManager.getHp() < TalentUpgrade.getTalentLevel(0)) {
            findViewById<TextView>(R.id.tvHp).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvHp).text = "+1"
            HpManager.setHp(HpManager.getHp() + 1)
        } else {
            findViewById<TextView>(R.id.tvHp).visibility = View.GONE
        }

        coinReward = coin

        // The reward offer only appears on a config-driven chance, and only past level 3.
        val winRewardReta = ConfigFacade.getFloat("winRewardReta", 0.3f)
        // Default 0.3 gives a 30% chance; all three conditions must hold, so a level 3 win never
        // shows the offer.
        val rewardRoll = Math.random() < winRewardReta
        val levelAllowsReward = LevelManager.getGlobalLevelNumber() > 3
        if (rewardRoll && canShowReward && levelAllowsReward) {
            // Math.random() is below 1, so the index runs 0..39 and never reaches the pool size.
            rewardMultiplier = rewardPool[(Math.random() * rewardPool.size).toInt()]
            findViewById<TextView>(R.id.tvReward).text =
                String.format(
                    Locale.getDefault(),
                    context.getString(R.string.win_dialog_reward_x),
                    rewardMultiplier
                )
            findViewById<LinearLayoutCompat>(R.id.llNext).visibility = View.INVISIBLE
            findViewById<LinearLayoutCompat>(R.id.llReward).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.llReward).alpha = 0f
            // The skip text fades in 800 ms after the offer appears, and its listener is attached
            // only when that fade ends, so early taps do nothing.
            findViewById<LinearLayoutCompat>(R.id.llReward).animate().alpha(1f).animOnEnd {
                findViewById<TextView>(R.id.tvIDontNeed).alpha = 0f
                findViewById<TextView>(R.id.tvIDontNeed)
                    .animate()
                    .alpha(1f)
                    .setStartDelay(800)
                    .animOnEnd {
                        findViewById<TextView>(R.id.tvIDontNeed)
                            .setOnClickListener(SettingToggleListener(this, 3))
                    }
            }
        } else {
            findViewById<LinearLayoutCompat>(R.id.llReward).visibility = View.INVISIBLE
            findViewById<LinearLayoutCompat>(R.id.llNext).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.llNext).alpha = 0f
            findViewById<LinearLayoutCompat>(R.id.llNext).animate().alpha(1f)
        }
        // Starts 80 dp off to the left; 800 ms later WinDialogTask 0 slides it back to 0 and
        // checks the talents tip.
        findViewById<ConstraintLayout>(R.id.conTalents).translationX = -Tools.dpToPx(80).toFloat()
        findViewById<ConstraintLayout>(R.id.conTalents).postDelayed(WinDialogTask(this, 0), 800)
    }

    fun scheduleCoinCount() {
        baseHandler.postDelayed(WinDialogTask(this, 1), 800)
    }

    /**
     * The listener is removed first so a tap during the fade-out cannot start it again; once
     * faded, the next row takes the offer's place.
     */
    fun hideReward() {
        findViewById<TextView>(R.id.tvIDontNeed).setOnClickListener(null)
        findViewById<LinearLayoutCompat>(R.id.llReward).animate().alpha(0f).animOnEnd {
            findViewById<LinearLayoutCompat>(R.id.llReward).visibility = View.INVISIBLE
            findViewById<LinearLayoutCompat>(R.id.llNext).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.llNext).alpha = 0f
            findViewById<LinearLayoutCompat>(R.id.llNext).animate().alpha(1f)
            findViewById<LinearLayoutCompat>(R.id.llReward).animate().cleanAnimListener()
        }
    }

    /** The talents button pulses and shows its tip while an upgrade is available; the tutorial flag opens it once. */
    fun showTalentsTip() {
        if (TalentUpgrade.canUpgradeAny()) {
            findViewById<AppCompatImageView>(R.id.ivTalentsTip).visibility = View.VISIBLE
            // With REVERSE and 20 repeats the scale runs 21 times of 580 ms, about 12 s of pulsing
            // unless dismiss cancels it.
            val anim = ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, 0f, 0.5f)
            anim.duration = 580
            anim.repeatCount = 20
            anim.repeatMode = Animation.REVERSE
            findViewById<ConstraintLayout>(R.id.conTalents).startAnimation(anim)
            if (AppConfigUtil.CAN_SHOW_TUTORIALS_2.value<Boolean>()) {
                // The flag is cleared before the simulated tap, so the talents screen opens
                // automatically only the first time an upgrade is available.
                AppConfigUtil.CAN_SHOW_TUTORIALS_2.value(false)
                findViewById<ConstraintLayout>(R.id.conTalents).callOnClick()
            }
        } else {
            findViewById<AppCompatImageView>(R.id.ivTalentsTip).visibility = View.GONE
        }
    }

    override fun dismiss() {
        super.dismiss()
        findViewById<ConstraintLayout>(R.id.conTalents).animation?.cancel()
    }
}
