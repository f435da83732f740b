/*
 * The team ranking of NumberMatch: every team with its energy, the player's own team and its rank,
 * and a button to choose a team (ChooseTeamDialog). Lists come from the ranking service's team
 * paths; a chosen team reloads both.
 */
package com.app.brain.num.match

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.motion.widget.DispatchRunnable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.brain.num.match.api.RankGetTask
import com.app.brain.num.match.api.SelfGetTask
import com.app.brain.num.match.api.response.BaseResponse
import com.app.brain.num.match.api.response.RankingTeamRankResponse
import com.app.brain.num.match.dialog.ChooseTeamDialog
import com.app.core.tools.SdkExecutors
import com.dravorio.island.together.mi.R
import env.AppEnv
import responses.ResponseCallback

/**
 * Data comes in two fetches: loadRank gets the team list on a background executor and hands the
 * response to the main thread through DispatchRunnable, and onDataChanged fetches the player's own
 * team into a SelfCallback.
 */
class CountryRankActivity : AppCompatActivity() {

    /**
     * Header views are found once in onCreate; mViewBinding is lateinit, so reading it before
     * onCreate throws.
     */
    class Binding(val tvHint: TextView, val tvTeamScore: TextView, val tvTeamName: TextView, val tvRank: TextView)

    lateinit var mViewBinding: Binding
    val rankItems: MutableList<RankingTeamRankResponse.Info> = ArrayList()
    val adapter = RankAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nm_country_rank_layout)
        // Each id must exist in nm_country_rank_layout, because a missing view passes null to a
        // non-null Binding parameter and throws.
        mViewBinding = Binding(findViewById(R.id.tvHint), findViewById(R.id.tvTeamScore), findViewById(R.id.tvTeamName), findViewById(R.id.tvRank))
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@CountryRankActivity, RecyclerView.VERTICAL, false)
            // The label is needed because inside apply a bare adapter names the RecyclerView's own
            // property.
            adapter = this@CountryRankActivity.adapter
        }
        findViewById<View>(R.id.btChoose).setOnClickListener {
            // The this@ label is needed because apply rebinds this to the dialog.
            ChooseTeamDialog(this).apply { listener = ChooseTeamListener(this@CountryRankActivity) }.show()
        }
        loadRank()
    }

    private fun loadRank() {
        rankItems.clear()
        // The list is emptied and the adapter told before the request is sent, so old rows do not
        // stay on screen while the new list loads.
        adapter.notifyDataSetChanged()
        val callback = object : ResponseCallback<BaseResponse<*>> {
            override fun onSuccess(response: BaseResponse<*>?) {
                // The response is moved to the main thread, where the adapter and views may be
                // touched.
                runOnUiThread(DispatchRunnable(response, this@CountryRankActivity, 8))
            }
        }
        SdkExecutors.runParallel(RankGetTask("$BASE_URL/rank", callback))
    }

    /** With the list in place, the own team is looked up to show its rank in it. */
    fun onDataChanged() {
        SdkExecutors.runParallel(SelfGetTask("$BASE_URL/self?userCode=" + AppEnv.getAppInfo().uuid, SelfCallback(this)))
    }

    inner class RankAdapter : RecyclerView.Adapter<RankAdapter.Holder>() {
        inner class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

        override fun getItemCount(): Int = rankItems.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(TextView(parent.context).apply { setPadding(0, 16, 0, 16) })

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val info = rankItems[position]
            // Ranks are 1-based and follow the list order: position 0 with name Red and value 120
            // shows as "1. Red  120".
            holder.textView.text = "${position + 1}. ${info.name}  ${info.value}"
        }
    }

    companion object {
        private const val BASE_URL = "http://app.service.example:8010/AppService/api/ranking/team"

        fun onTeamChosen(activity: CountryRankActivity) {
            // Posts loadRank to the main thread, so this can be called from any thread.
            activity.runOnUiThread { activity.loadRank() }
        }
    }
}
