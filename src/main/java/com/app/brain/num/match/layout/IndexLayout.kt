/*
 * Builds the home screen: it inflates its layout, binds every required child, wires the click
 * handlers and then syncs what is shown with stored state. refreshState decides which buttons and
 * the target row are visible, and it starts a ranking request each time it runs. Clicks on the
 * remaining buttons are handed to IndexClickListener and RankClickListener, which get this layout
 * or the context plus an index that picks the action. The host must call setSoundPoolPlayer before
 * the continue button can be tapped, and setOnIndexListener to receive start events.
 */
package com.app.brain.num.match.layout

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import cn.weltalia.app.no.war.NoWarClickListener
import com.app.brain.num.match.api.RankGetTask
import com.app.brain.num.match.api.response.BaseResponse
import androidx.constraintlayout.motion.widget.DispatchRunnable
import env.AppEnv
import responses.ResponseCallback
import com.app.brain.num.match.utils.AppConfigHelper
import com.app.brain.num.match.utils.SoundPoolPlayer
import com.app.core.tools.SdkExecutors
import com.dravorio.island.together.mi.R
import databinding.IndexBinding
import io.paperdb.Book
import io.paperdb.Paper

class IndexLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = DEFAULT_FLAG
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Opened lazily, so Paper storage is first touched on first use; the "main_thread" key in this
     * book controls the new-game button and is deleted by the continue tap.
     */
    private val paperConfig: Book by lazy { Paper.book("game_config") }

    /**
     * This handler is tied to the main looper, so the task posted at the end of init runs on the
     * UI thread after construction has finished.
     */
    private val handler = Handler(Looper.getMainLooper())

    internal val binding: IndexBinding

    internal var indexListener: IndexListener? = null
    /**
     * Set through setSoundPoolPlayer; a continue tap before that call throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mSoundPoolPlayer: SoundPoolPlayer

    init {
        // Inflation has to come first, because the lookups below only search this view's existing
        // children.
        View.inflate(context, R.layout.nm_index_layout, this)
        // 按顺序查找子 View，缺失时抛出异常
        binding = IndexBinding(
            this,
            findRequiredView<Button>(R.id.btIndexContinue),
            findRequiredView<Button>(R.id.btIndexNewGame),
            findRequiredView<AppCompatImageView>(R.id.ivIndexHome),
            findRequiredView<TextView>(R.id.ivIndexIcon),
            findRequiredView<AppCompatImageView>(R.id.ivIndexNative),
            findRequiredView<AppCompatImageView>(R.id.ivIndexSetting),
            findRequiredView<AppCompatImageView>(R.id.ivIndexShare),
            findRequiredView<AppCompatImageView>(R.id.ivIndexTrophy),
            findRequiredView<LinearLayoutCompat>(R.id.llIndexBtn),
            findRequiredView<LinearLayoutCompat>(R.id.llIndexCountryRank),
            findRequiredView<LinearLayoutCompat>(R.id.llIndexTrophy),
            findRequiredView<TextView>(R.id.tvIndexTargetScore),
            findRequiredView<TextView>(R.id.tvTeamName1),
            findRequiredView<TextView>(R.id.tvTeamName2),
            findRequiredView<TextView>(R.id.tvTeamName3),
            findRequiredView<TextView>(R.id.tvTeamScore1),
            findRequiredView<TextView>(R.id.tvTeamScore2),
            findRequiredView<TextView>(R.id.tvTeamScore3)
        )

        // In the layout editor preview no listeners, storage reads or requests run; only the views
        // are bound.
        if (!isInEditMode) {
            binding.continueButton.setOnClickListener {
                mSoundPoolPlayer.play(R.raw.btn_tap)
                // The saved entry is removed before onStartGame receives the same key name.
                paperConfig.delete("main_thread")
                indexListener?.onStartGame("main_thread")
            }

            // Indexes 1 to 4 select which action IndexClickListener runs against this layout.
            binding.newGameButton.setOnClickListener(IndexClickListener(this, 1))

            binding.shareButton.setVisibility(View.GONE)

            binding.homeButton.setOnClickListener(IndexClickListener(this, 2))

            binding.settingButton.setOnClickListener(IndexClickListener(this, 3))

            binding.trophyButton.setOnClickListener(IndexClickListener(this, 4))

            // Index 2 is the home-screen branch, which opens the country ranking activity unless
            // the tap counts as a double click.
            binding.rankLayout.setOnClickListener(RankClickListener(context, 2))

            binding.shareButton.setOnClickListener(NoWarClickListener(1))

            binding.nativeShowLayout.setOnClickListener(NoWarClickListener(2))

            refreshState()
        }
    }

    /**
     * Fails at construction, naming the resource, so a layout that lacks any bound id is caught
     * immediately.
     */
    private fun <T : View> findRequiredView(id: Int): T =
        ViewBindings.findChildViewById<T>(this, id)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

    /**
     * Public so the host can resync after a game: it makes this view visible, hides the native
     * panel and reapplies every state-driven rule below.
     */
    fun refreshState() {
        binding.nativeShowLayout.visibility = INVISIBLE
        this.visibility = View.VISIBLE

        // The new-game button appears only when a saved "main_thread" entry exists. INVISIBLE
        // keeps its space, so the button row does not shift.
        if (paperConfig.contains("main_thread")) {
            binding.newGameButton.visibility = View.VISIBLE
        } else {
            binding.newGameButton.visibility = View.INVISIBLE
        }

        // 显示挑战目标
        val mainPlayNum = AppConfigHelper.getMainPlayNum()
        // For example, a count of 0 removes the target row, while a count of 3 shows it with the
        // highest score formatted into the string.
        if (mainPlayNum > 0) {
            binding.targetLayout.visibility = View.VISIBLE
            binding.targetScore.text = context.getString(R.string.nm_index_target_score, AppConfigHelper.getHighestScore())
        } else {
            binding.targetLayout.visibility = View.GONE
        }

        // Every refresh issues a fresh request, so repeated calls mean repeated network requests.
        getRank()
    }

    /**
     * Builds the request URL from the ranking path plus the userCode query, then hands the
     * RankGetTask and its callback to SdkExecutors.runParallel.
     */
    private fun getRank() {
        val query = "?userCode=" + AppEnv.getAppInfo().uuid
        // Fills the top-3 team rows on the main thread (DispatchRunnable 9).
        val rankCallback = object : ResponseCallback<BaseResponse<*>> {
            override fun onSuccess(response: BaseResponse<*>?) {
                handler.post(DispatchRunnable(response, this@IndexLayout, 9))
            }
        }
        val url = "http://app.service.example:8010/AppService/api/ranking/team/rank".plus(query)

        SdkExecutors.runParallel(RankGetTask(url, rankCallback))
    }

    /**
     * Only one listener is held, and a later call replaces the earlier one.
     */
    fun setOnIndexListener(onIndexListener: IndexListener) {
        indexListener = onIndexListener
    }

    interface IndexListener {
        /**
         * configName is the storage key of the game setup to play; the continue button passes
         * "main_thread".
         */
        fun onStartGame(configName: String)

        fun onSetting()

        fun onCalendar()
    }

    fun setSoundPoolPlayer(soundPoolPlayer: SoundPoolPlayer) {
        this.mSoundPoolPlayer = soundPoolPlayer
    }

    companion object {
        /**
         * Default style value used when the caller passes none.
         */
        private const val DEFAULT_FLAG = 0
    }
}
