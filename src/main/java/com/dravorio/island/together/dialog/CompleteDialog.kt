/*
 * Shows the level-complete dialog and fills it in. It may start a background ranking task whose
 * result is written as a coloured percentile on the UI thread. Outside begin mode it shows the
 * elapsed time, and on a payload win it may grant extra HP, capped at the configured maximum. A
 * random tip from config fades in and then out. The finished flag is shared between dismiss and
 * the asynchronous rank callback, so a result that arrives after the dialog closes is dropped;
 * show clears the flag before starting the task.
 */
package com.dravorio.island.together.dialog

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.app.common.api.info.RankNowInfo
import com.app.config.ConfigFacade
import com.app.core.tools.AnimatorEndListener
import com.app.core.tools.GsonProvider
import com.app.core.tools.SdkExecutors
import com.google.gson.reflect.TypeToken
import com.weltalia.page.BasePageActivity
import com.weltalia.page.dialog.PageDialog
import com.dravorio.island.together.mi.R
import app.game.HpController
import app.game.LandConfig
import app.ranking.RankingTask
import java.text.DecimalFormat
import java.util.Locale
import kotlin.math.min

class CompleteDialog(val pageActivity: BasePageActivity, private val isBeginMode: Boolean) :
    PageDialog(pageActivity, R.layout.land_dialog_complete)
{
    private val tipView by lazy { findViewById<TextView>(R.id.tvTip)!! }
    private val lifeView by lazy { findViewById<TextView>(R.id.tvLife)!! }
    /**
     * Set by dismiss and cleared by show; the rank callback reads it both off and on the UI
     * thread.
     */
    @Volatile
    var finished = false
    var onNext: (() -> Unit)? = null
    var onCancel: (() -> Unit)? = null

    override fun dismiss() {
        // Stops any running tip fade before the dialog closes.
        tipView.animate().cancel()
        finished = true
        super.dismiss()
    }

    override fun initViews() {
        cancelable = false
        cancelOnTouchOutside = false
        addClickView(R.id.btNext)
        dispatchBlock = { onNext?.invoke() }
        // Cancel goes through DialogClickListener with code 0 rather than the addClickView
        // registration used for Next.
        findViewById<FrameLayout>(R.id.btCancel)?.setOnClickListener(DialogClickListener(this, 0))
    }

    fun show(score: Int, rankingCode: String?, hasPayload: Boolean, passTime: Long) {
        show()
        finished = false

        if (rankingCode != null) {
            val tvRankTip = findViewById<TextView>(R.id.tvRankTip)!!
            val onRank = onRank@{ result: Any? ->
                val rankNowInfo = result as RankNowInfo?
                if (finished) return@onRank
                Log.i("AppSdk", "getRankNow=${GsonProvider.getGson().toJson(rankNowInfo)}")
                pageActivity.runOnUiThread {
                    // Checked again because the dialog can close between the background callback
                    // and this posted runnable.
                    if (finished) return@runOnUiThread
                    if (rankNowInfo != null) {
                        tvRankTip.visibility = View.VISIBLE

                        // Share of players ranked below this one: count 200 and rank 50 give (200
                        // - 50) / 200 * 100 = 75.
                        val result = (rankNowInfo.count - rankNowInfo.rank).toFloat()
                        val rate = result / rankNowInfo.count * 100F
                        // Formats to two decimals and drops an exact ".00", so 75.00 becomes "75%"
                        // while 12.50 stays "12.50%".
                        var rateStr = DecimalFormat("#0.00").format(rate).replace(".00", "") + "%"

                        val string = SpannableString(getActivity().getString(R.string.land_rank_tip, rateStr))
                        val color = getActivity().resources.getColor(R.color.land_text_rank_tip_color)
                        val foregroundColorSpan = ForegroundColorSpan(color)
                        // The span assumes the percentage begins at character 4 of the formatted
                        // string.
                        string.setSpan(foregroundColorSpan, 4, 4 + rateStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        tvRankTip.text = string
                    } else {
                        tvRankTip.visibility = View.INVISIBLE
                    }
                }
            }
            val task = RankingTask(rankingCode, score, onRank)
            SdkExecutors.runParallel(task)
        }

        if (isBeginMode) {
            findViewById<TextView?>(R.id.tvNext)?.setText(R.string.land_dialog_complete_begin)
        }

        if (!isBeginMode) {
            // Splits milliseconds into hours, minutes and seconds; 3725000 ms gives 01:02:05.
            val timeSec = passTime / 1000
            val hour = timeSec / 3600
            val min = timeSec / 60 % 60
            val sec = timeSec % 60
            val time = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, min, sec)
            findViewById<TextView>(R.id.tvTime)?.text = time
        } else {
            findViewById<TextView?>(R.id.tvTime)?.visibility = View.GONE
        }

        // Bad config JSON, or an empty array making random() throw, is swallowed so the dialog
        // still opens without a tip.
        try {
            val jsonArray = ConfigFacade.getString(
                "land_game_win_tip",
                "[\"请记住，这一切都是有意义的\"]"
            )
            val tips = GsonProvider.getGson().fromJson<Array<String>?>(
                jsonArray,
                object : TypeToken<Array<String>>() {}.type
            )
            try {
                tips?.let {
                    tipView.alpha = 0F
                    tipView.text = it.random()
                    // The tip fades in over 1 s, then waits 1 s and fades out over 3 s.
                    tipView.animate().alpha(1F).setDuration(1000).setListener(
                        AnimatorEndListener {
                            tipView.animate().alpha(0F).setStartDelay(1000).setDuration(3000).setListener(
                                    AnimatorEndListener {})
                        }
                    )
                }
            } catch (e: Exception) {
            }
        } catch (e: Exception) {
        }

        if (!isBeginMode && hasPayload) { // 通关获取
            val max = LandConfig.getLandMaxHp()
            val hpData = HpController.hp
            if (hpData < max) {
                // The thresholds are cumulative; with the defaults, rand <= 0.85 gives 1, <= 0.95
                // gives 2, < 0.985 gives 3, and anything else gives a uniform 4 to 7.
                val rand = Math.random()
                var addHp = if (rand <= ConfigFacade.getFloat("hp_get_random_1", 0.85F)) {
                    1
                } else if (rand <= ConfigFacade.getFloat("hp_get_random_2", 0.95F)) {
                    2
                } else if (rand < ConfigFacade.getFloat("hp_get_random_3", 0.985F)) {
                    3
                } else {
                    (Math.random() * 4).toInt() + 4
                }
                // The new HP is capped at max, so with max 5 and hp 4 a +3 roll stores 5 while the
                // label still shows "+3".
                val value = min(max, hpData + addHp)
                HpController.setHp(value)
                lifeView.text = "+$addHp"
            } else {
                lifeView.visibility = View.GONE
            }
        } else {
            lifeView.visibility = View.GONE
        }
    }
}
