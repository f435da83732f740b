/*
 * Dialog that lists ranking teams. Each show wires a RecyclerView to a lazily created list and
 * adapter, then starts a background GET of the teams. The result comes back through
 * GameLayoutCallback, which posts DispatchTask kind 1 to the dialog's handler, so the list is
 * filled and the adapter notified on that handler's thread. Row taps go to TeamChooseClickListener
 * together with the holder, the adapter and the dialog.
 */
package com.app.brain.num.match.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.app.brain.num.match.CountryRankActivity
import com.app.brain.num.match.api.TeamsGetTask
import env.AppEnv
import com.app.brain.num.match.api.response.RankingTeamListResponse
import com.app.brain.num.match.canvas.DispatchTask
import com.app.core.tools.SdkExecutors
import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.dialog.TJDialog
import databinding.ChooseTeamItemBinding

class ChooseTeamDialog(activity: CountryRankActivity): TJDialog(activity, R.layout.nm_dialog_rank_team_choose_layout) {
    var listener: TeamChooseListener? = null

    interface TeamChooseListener{

    }
    override fun onInitView(baseView: View) {

    }

    override fun onInitClick(): IntArray? {
        return null
    }

    override fun show() {
        super.show()
        // The same list instance backs both the adapter and the callback, so items the callback
        // adds are exactly what the adapter shows.
        val infoList = lazy {
            mutableListOf<RankingTeamListResponse.Info>()
        }
        val infoAdapter = lazy {
            InfoAdapter(infoList.value)
        }
        // Everything here runs on each show call, which creates a new list, adapter and request
        // every time.
        val recyclerView = baseView.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@ChooseTeamDialog.context, RecyclerView.VERTICAL, false)
            adapter = infoAdapter.value
        }
        val callback = GameLayoutCallback(infoList, infoAdapter)
        val url = "http://app.service.example:8010/AppService/api/ranking/team/teams" +
                "?userCode=" + AppEnv.getAppInfo().uuid
        SdkExecutors.runParallel(TeamsGetTask(url, callback))
    }

    inner class InfoAdapter(internal val items:List<RankingTeamListResponse.Info>): RecyclerView.Adapter<InfoAdapter.ViewHolder>(){
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val root = LayoutInflater.from(parent.context).inflate(R.layout.nm_dialog_rank_team_choose_item_layout, parent, false)
            return ViewHolder(root)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val info = items[position]
            // viewBinding is already forced in the holder's init, so this reuses the same binding.
            holder.viewBinding.value.tvName.text = info.name
        }
        inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
            /**
             * A row layout without tvName fails with the resource name. The item root must be a
             * LinearLayoutCompat, or the cast throws.
             */
            val viewBinding = lazy {
                val tvName = ViewBindings.findChildViewById<TextView>(itemView, R.id.tvName)
                    ?: throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(R.id.tvName))
                ChooseTeamItemBinding(itemView as LinearLayoutCompat, tvName)
            }
            init {
                // One listener is attached per holder when it is created, and it receives this
                // holder, its adapter and the dialog.
                viewBinding.value.root.setOnClickListener(TeamChooseClickListener(this, this@InfoAdapter, this@ChooseTeamDialog))
            }
        }
    }
}
