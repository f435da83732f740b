/*
 * Displays a leaderboard in a full-screen dialog. loadRanking clears the list, shows a progress
 * bar and runs a RankingTask through SdkExecutors.runParallel; the task's callback posts the
 * filling of rankingInfoList and refreshRankingView to a main-looper handler. The refresh hides
 * the progress bar, sets the empty label, redraws the adapter and clears the loading flag, which
 * allows the next load. The adapter reads the same list, numbers rows from 1 and highlights the
 * row whose name matches the stored ranking name.
 */
package com.app.common

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.ranking.RankingTask
import com.app.config.ConfigFacade
import com.app.core.tools.PrefStore
import com.app.core.tools.SdkExecutors
import com.dravorio.island.together.mi.R
import databinding.RankingDialogBinding
import env.AppEnv

class AppRankingDialog(context: Context) : Dialog(context, R.style.CommonDialog) {

    interface TimeFormatter {

        fun format(score: Long): String?
    }

    @Keep
    class RankingInfo {

        var name: String = ""
        var score: Long = 0
    }

    /**
     * Builds the binding by hand by looking up each required child in turn. id is updated before
     * each lookup, so the exception names the first view that is absent: a missing tvTagWeek
     * reports the resource name of R.id.tvTagWeek. The root ConstraintLayout fills two constructor
     * slots.
     */
    private val mViewBinding: RankingDialogBinding by lazy {
        val view = layoutInflater.inflate(R.layout.app_common_dialog_ranking_layout, null, false)
        var id = R.id.btCancel
        val btCancel = ViewBindings.findChildViewById<AppCompatButton>(view, id)
        if (btCancel != null) {
            id = R.id.cardView
            val cardView = ViewBindings.findChildViewById<CardView>(view, id)
            if (cardView != null) {
                val root = view as ConstraintLayout
                id = R.id.progressBar
                val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, id)
                if (progressBar != null) {
                    id = R.id.recyclerView
                    val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, id)
                    if (recyclerView != null) {
                        id = R.id.tvEmpty
                        val tvEmpty = ViewBindings.findChildViewById<TextView>(view, id)
                        if (tvEmpty != null) {
                            id = R.id.tvPlayerName
                            val tvPlayerName = ViewBindings.findChildViewById<AppCompatTextView>(view, id)
                            if (tvPlayerName != null) {
                                id = R.id.tvTagMonth
                                val tvTagMonth = ViewBindings.findChildViewById<TextView>(view, id)
                                if (tvTagMonth != null) {
                                    id = R.id.tvTagToday
                                    val tvTagToday = ViewBindings.findChildViewById<TextView>(view, id)
                                    if (tvTagToday != null) {
                                        id = R.id.tvTagWeek
                                        val tvTagWeek = ViewBindings.findChildViewById<TextView>(view, id)
                                        if (tvTagWeek != null) {
                                            id = R.id.tvTitle
                                            val tvTitle = ViewBindings.findChildViewById<TextView>(view, id)
                                            if (tvTitle != null) {
                                                return@lazy RankingDialogBinding(
                                                    root, btCancel, cardView, root, progressBar, recyclerView,
                                                    tvEmpty, tvPlayerName, tvTagMonth, tvTagToday, tvTagWeek, tvTitle
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    private val rankingInfoList: MutableList<RankingInfo> by lazy {
        mutableListOf()
    }

    /**
     * The adapter holds the same list instance, so the clears and additions made by loadRanking
     * show once notifyDataSetChanged runs.
     */
    private val adapter: RankingAdapter by lazy {
        RankingAdapter(rankingInfoList)
    }

    private val canShowRanking = ConfigFacade.getBoolean("can_show_ranking_tory")

    private val handler = Handler(Looper.getMainLooper())

    internal var loading: Boolean = false

    internal var code: String = ""

    internal var isAsc: Boolean = false

    private var dismissed: Boolean = false

    private var reserved: Boolean = false

    /** Cleared by RankingAnimatorListener when an animation of the dialog ends. */
    internal var animating: Boolean = false

    var timeFormatter: TimeFormatter? = null

    val binding: RankingDialogBinding
        get() = mViewBinding

    @SuppressLint("NotifyDataSetChanged")
    fun loadRanking(code: String, mode: String, isAsc: Boolean) {
        // A call made while a load is pending is ignored. loading is reset only in
        // refreshRankingView, so if the dialog is dismissed before results arrive it stays true
        // and later calls return at once.
        if (loading) return
        loading = true
        mViewBinding.tvEmpty.visibility = View.INVISIBLE
        // Old rows are cleared and redrawn before the spinner shows. The empty label is made
        // invisible rather than gone, so it keeps its layout space.
        rankingInfoList.clear()
        adapter.notifyDataSetChanged()
        mViewBinding.progressBar.visibility = View.VISIBLE
        val time = System.currentTimeMillis()
        val runnable = RankingTask(mode, code, isAsc, 100) {
            @Suppress("UNCHECKED_CAST")
            val result = it as List<RankingInfo>
            if (!dismissed) {
                val diff = System.currentTimeMillis() - time
                // Keeps the progress bar up for at least 600 ms: a result that arrives after 250
                // ms is posted with a 350 ms delay, and one that arrives after 900 ms is posted at
                // once. Both paths go through the main-looper handler, so the view changes happen
                // on the main thread.
                if (diff < 600) {
                    handler.postDelayed(Runnable { rankingInfoList.addAll(result); refreshRankingView(this) }, 600 - diff)
                } else {
                    handler.post(Runnable { rankingInfoList.addAll(result); refreshRankingView(this) })
                }
            } else {
                handler.post(Runnable { rankingInfoList.addAll(result) })
            }
        }
        SdkExecutors.runParallel(runnable)
    }

    override fun dismiss() {
        // The flag is set before the base dismiss, so a task that finishes afterwards sees it and
        // posts no refresh; its results are still appended to the list.
        dismissed = true
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mViewBinding.root)
        mViewBinding.recyclerView.layoutManager = LinearLayoutManager(context)
        mViewBinding.recyclerView.adapter = adapter
        window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT

        }.apply {
            window!!.attributes = this
        }

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returns true without calling the base method, so every touch that reaches the dialog is
        // consumed and the base outside-touch cancel logic never runs.
        return true
    }

    private inner class RankingAdapter(private val data: List<RankingInfo>) :
        RecyclerView.Adapter<RankingAdapter.RankingHolder>() {

        inner class RankingHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val nameView by lazy {
                itemView.findViewById<TextView>(R.id.tvName)
            }
            val scoreView by lazy {
                itemView.findViewById<TextView>(R.id.tvScore)
            }
            val rankView by lazy {
                itemView.findViewById<TextView>(R.id.tvRank)
            }
            val backgroundView by lazy {
                itemView.findViewById<View>(R.id.llBg)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankingHolder {
            return RankingHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.app_common_dialog_ranking_item_layout,
                        parent,
                        false
                    )
            )
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: RankingHolder, position: Int) {
            val info = data[position]
            // Without a formatter the score is shown as the raw Long, so 1500 is shown as 1500. If
            // a formatter returns null, the score text is left empty.
            if (timeFormatter == null) holder.scoreView.text = info.score.toString()
            else holder.scoreView.text = timeFormatter!!.format(info.score)
            // Unless raw name mode is on, each occurrence of that literal in the name is replaced
            // by Player for display only; the stored RankingInfo name is unchanged.
            if (!AppEnv.isRawNameMode()) {
                if (info.name.contains("玩家")) {
                    holder.nameView.text = info.name.replace("玩家", "Player")
                } else {
                    holder.nameView.text = info.name
                }
            } else {
                holder.nameView.text = info.name
            }
            val lastName = PrefStore.getString("app_common_ranking_name", null)
            // The check uses the unreplaced name, so highlighting still works when display names
            // are rewritten. If no name is stored, the value is null and no row matches.
            val isSelf = info.name == lastName
            if (isSelf) {
                holder.backgroundView.setBackgroundColor(
                    context.resources.getColor(R.color.app_common_game_choose_bg)
                )
            } else {
                // Other rows alternate by position: even indices such as 0 and 2 get the fixed hex
                // colour, and odd ones get white.
                if (position % 2 == 0) {
                    holder.backgroundView.setBackgroundColor(Color.parseColor("#f0f0f0"))
                } else {
                    holder.backgroundView.setBackgroundColor(Color.WHITE)
                }
            }
            // The rank is the 1-based position, so it follows the order in which the task
            // delivered the list, not a field of RankingInfo.
            holder.rankView.text = (position + 1).toString()
        }
    }

    companion object {

        private const val DEFAULT_INDEX = 0

        /**
         * Lives in the companion and takes the dialog explicitly. It runs only through the handler
         * posts in loadRanking, and clearing loading last lets loadRanking run again.
         */
        private fun refreshRankingView(dialog: AppRankingDialog) {
            dialog.mViewBinding.progressBar.visibility = View.GONE
            if (dialog.rankingInfoList.isNotEmpty()) {
                dialog.mViewBinding.tvEmpty.visibility = View.INVISIBLE
            } else {
                dialog.mViewBinding.tvEmpty.visibility = View.VISIBLE
            }
            dialog.adapter.notifyDataSetChanged()
            dialog.loading = false
        }
    }
}
