/*
 * Shows a small banner when a score equals a recorded best. The show method first requires a
 * non-zero combined play count. It then picks a message by comparing the score with the all-time,
 * month, week and day bests in that order. Finally it fades and widens the banner in, then slides
 * it up by its own height while fading it out.
 */
package com.app.brain.num.match.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.app.brain.num.match.utils.AppConfigHelper
import com.dravorio.island.together.mi.R
import util.setListenerAction

class TargetScoreTipView : LinearLayoutCompat {

    /**
     * Resolved lazily because the child exists only after the constructor inflates the layout.
     */
    private val tvText by lazy { findViewById<TextView>(R.id.tvText) }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        0
    ) {
        inflate(context, R.layout.nm_target_score_tip_layout, this)
    }

    fun show(curScore: Int): Boolean {
        // Returns false without showing anything when mainPlayNum plus the stored
        // "game_calendar_play_num" count is zero.
        if (AppConfigHelper.getMainPlayNum() + AppConfigHelper.getPrefs().readInt(0, "game_calendar_play_num") == 0) {
            return false
        }

        //统计是否有今日历史记录 追溯一周 追溯一月 历史
        if (curScore == AppConfigHelper.getHighestScore()) {
            // Checks run from the widest period to the narrowest, so a score equal to several
            // bests gets the widest message; each period getter receives the current score as its
            // normalScore.
            tvText.text = context.getString(R.string.nm_game_target_score_tip_high)
        } else if (curScore == AppConfigHelper.getMonthHighScore(score = curScore)) {
            tvText.text = context.getString(R.string.nm_game_target_score_tip_month)
        } else if (curScore == AppConfigHelper.getWeekHighScore(score = curScore)) {
            tvText.text = context.getString(R.string.nm_game_target_score_tip_week)
        } else if (curScore == AppConfigHelper.getDayHighScore(score = curScore)) {
            tvText.text = context.getString(R.string.nm_game_target_score_tip_today)
        } else {
            return false
        }

        visibility = View.VISIBLE
        alpha = 0f
        translationY = 0f
        scaleX = 0.7f
        animate()
            .alpha(1f)
            .setDuration(380)
            .setStartDelay(0)
            .scaleX(1f)
            .setListenerAction {
                // Second stage, set up from the first animation's listener action: it waits 800
                // ms, then rises by the view's height and fades out over 800 ms before going
                // invisible.
                animate()
                    .translationYBy(-height.toFloat())
                    .alpha(0f)
                    .setStartDelay(800)
                    .setDuration(800)
                    .setListenerAction {
                        visibility = View.INVISIBLE
                    }
            }

        // true means a message was chosen and the animation started.
        return true
    }

}
