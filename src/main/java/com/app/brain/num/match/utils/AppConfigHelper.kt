/*
 * Reads settings and scores from the PrefStore named app, which is created on first use. The
 * period high-score getters cascade. A missing month value falls back to the week value, which
 * falls back to the day value, which falls back to the passed score. Each level stores the value
 * it returns under a key built from the current date.
 */
package com.app.brain.num.match.utils

import com.app.core.tools.PrefStore
import env.AppEnv

object AppConfigHelper {

    private val helper : PrefStore by lazy { PrefStore.getInstance(AppEnv.getContext(), "app") }

    fun getToolTipNum(): Int {
        return getPrefs().readInt(3, "game_tools_tip_num")
    }

    fun getMainPlayNum(): Int {
        return getPrefs().readInt(0, "game_main_play_num")
    }

    fun getPrefs(): PrefStore {
        return helper
    }

    fun getHighestScore() : Int {
        return getPrefs().readInt(0,"user_highest_score")
    }

    fun getMonthHighScore(score: Int) : Int {
        var ret = getPrefs().readInt(0,"user_highest_score_${CalendarInfo.getInfo().getYearMonth()}")
        // A stored 0 counts as missing. With score 120 and nothing stored, the day, week and month
        // keys are all saved as 120; if the day already holds 150, week and month get 150.
        if (ret == 0) {
            //fall back to the week score
            val weekScore = getWeekHighScore(score)
            ret = weekScore
            getPrefs().saveIntAsync(weekScore,"user_highest_score_${CalendarInfo.getInfo().getYearMonth()}")
        }
        return ret
    }

    fun getDayHighScore(score: Int) : Int {
        var ret = getPrefs().readInt(0,"user_highest_score_${CalendarInfo.getInfo().getDateString()}")
        if (ret == 0) {
            ret = score
            getPrefs().saveIntAsync(score,"user_highest_score_${CalendarInfo.getInfo().getDateString()}")
        }
        return ret
    }

    fun getWeekHighScore(score: Int): Int {
        var ret = getPrefs().readInt(0,"user_highest_score_${CalendarInfo.getInfo().getWeekKey()}")
        if (ret == 0) {
            //get day score
            val dayScore = getDayHighScore(score)
            ret = dayScore
            getPrefs().saveIntAsync(dayScore,"user_highest_score_${CalendarInfo.getInfo().getWeekKey()}")
        }
        return ret
    }

    fun isNightMode() : Boolean {
        return getPrefs().readBoolean("is_night",false)
    }

    fun toggleDayNightMode() {
        getPrefs().saveBooleanAsync("is_night", !isNightMode())
    }



}
