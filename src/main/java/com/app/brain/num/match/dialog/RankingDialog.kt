/*
 * The NumberMatch leaderboard: today, week and month tabs (RankingTabClickListener) over the
 * ranking service's list for the endless ("main") or daily ("calendar") board, loaded by
 * DispatchTask kind 2, and the player's rename (RankingNameEditDialog). The companion uploads
 * scores and registers names with the ranking service.
 */
package com.app.brain.num.match.dialog

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import com.app.brain.num.match.canvas.DispatchTask
import com.app.brain.num.match.info.RankingInfo
import com.app.core.tools.SdkExecutors
import com.dravorio.island.together.mi.R
import app.ranking.RankingManager
import env.AppEnv

class RankingDialog(context: Context) : AppDialog(context, R.layout.nm_dialog_ranking_layout) {

    class Binding(val tvToday: TextView, val tvWeek: TextView, val tvMonth: TextView, val llList: LinearLayout)

    val binding = Binding(findViewById(R.id.tvToday), findViewById(R.id.tvWeek), findViewById(R.id.tvMonth), findViewById(R.id.llList))
    val rankingList: MutableList<RankingInfo> = ArrayList()
    var loading = false
    var mode = "main"
    var period = "today"

    override fun initView(context: Context) {
        binding.tvToday.setOnClickListener(RankingTabClickListener(this, 1))
        binding.tvWeek.setOnClickListener(RankingTabClickListener(this, 2))
        binding.tvMonth.setOnClickListener(RankingTabClickListener(this, 3))
        findViewById<TextView>(R.id.btCancel).setOnClickListener(RankingTabClickListener(this, 0))
        findViewById<TextView>(R.id.btRename).setOnClickListener(DialogClickHandler(context, this, 3))
    }

    fun show(mode: String) {
        this.mode = mode
        show()
    }

    override fun show() {
        super.show()
        binding.tvToday.callOnClick()
    }

    fun loadRankingList(mode: String, period: String) {
        loading = true
        this.period = period
        SdkExecutors.runParallel(DispatchTask(period, 2, mode, this))
    }

    fun onLoadFinished() {
        loading = false
        binding.llList.removeAllViews()
        rankingList.forEachIndexed { i, info ->
            binding.llList.addView(TextView(context).apply {
                text = "${i + 1}. ${info.name}  ${info.score}"
                setTextColor(Color.BLACK)
            })
        }
    }

    /** Registers a ranking name with the ranking service (app.ranking.RankingManager). */
    class RankingService {
        fun rename(name: String) = RankingManager.registerRanking(name)
    }

    companion object {
        private const val SUBMIT_URL = "http://ranking.example:8010/AppService/api/ranking/v2/submit"
        val appCode: String get() = AppEnv.getConfig().appId ?: ""
        val APP_TOKEN: String get() = AppEnv.getAppInfo().uuid
        val rankingService = RankingService()

        fun renameWithUrl(name: String, url: String) = RegisterRankingTask(name, url, 1).run()

        fun uploadScoreWithUrl(score: Int, code: String, url: String) = SubmitScoreTask(code, score, url, 1).run()

        /** Uploads a finished game's score under its board ("main" or "calendar"). */
        fun uploadScore(code: String, score: Int) {
            SdkExecutors.runParallel(SubmitScoreTask(code, score, SUBMIT_URL, 1))
        }
    }
}
