/*
 * Shows a grid of 1000 levels for one puzzle type, marks each as complete from a Paper book keyed
 * by that type, and opens the game page for a tapped level. onCreate reads the type extra, then
 * wires the buttons, starts a background load that fills mInfoList, and sets up the grid around
 * the shared adapter. Game results, the reset dialog and "update" messages on the "levels"
 * namespace all change mInfoList off the main thread. Each then posts its adapter notification
 * back to the UI thread. Theme colours and cloud backgrounds are reapplied on resume, after a game
 * returns and after the reset dialog opens.
 */
package com.dravorio.island.together.page

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.RecyclerPanelBinding
import com.app.core.tools.AppTools
import com.app.core.tools.PrefStore
import com.app.core.tools.SdkExecutors
import com.dravorio.island.together.dialog.ResetDialog
import com.dravorio.island.together.mi.R
import com.dravorio.island.together.theme.AppTheme
import env.AppEnv
import app.game.LevelRepository
import ranking.RankingDialogHelper
import io.paperdb.Paper
import java.util.Locale
import app.levels.LevelAdapter
import message.Message2
import message.MessageBus
import message.MessageReceiver
import app.model.LevelInfo
import extensions.setTintColor
import util.logInfo

class LevelsPageActivity(context: Context) : AppPageActivity(context) {
    // Binds the page views by id; a missing view fails with the name of its id
    private val mViewBinding: RecyclerPanelBinding by lazy {
        val layoutActivity = pageWindows.layoutActivity
        val root = layoutActivity as FrameLayout
        var id = R.id.frameYun
        val frameYun = ViewBindings.findChildViewById<FrameLayout>(layoutActivity, id)
        if (frameYun != null) {
            id = R.id.frameYunTop
            val frameYunTop = ViewBindings.findChildViewById<FrameLayout>(layoutActivity, id)
            if (frameYunTop != null) {
                id = R.id.ivBack
                val ivBack = ViewBindings.findChildViewById<AppCompatImageView>(layoutActivity, id)
                if (ivBack != null) {
                    id = R.id.ivRank
                    val ivRank = ViewBindings.findChildViewById<AppCompatImageView>(layoutActivity, id)
                    if (ivRank != null) {
                        id = R.id.ivReset
                        val ivReset = ViewBindings.findChildViewById<AppCompatImageView>(layoutActivity, id)
                        if (ivReset != null) {
                            id = R.id.llContent
                            val llContent = ViewBindings.findChildViewById<LinearLayoutCompat>(layoutActivity, id)
                            if (llContent != null) {
                                id = R.id.recyclerView
                                val recyclerView = ViewBindings.findChildViewById<RecyclerView>(layoutActivity, id)
                                if (recyclerView != null) {
                                    id = R.id.tvTitle
                                    val tvTitle = ViewBindings.findChildViewById<TextView>(layoutActivity, id)
                                    if (tvTitle != null) {
                                        return@lazy RecyclerPanelBinding(
                                            root, frameYun, frameYunTop, ivBack, ivRank, ivReset,
                                            llContent, recyclerView, tvTitle
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = layoutActivity.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
    /**
     * Holds one LevelInfo per index 0..999 once loaded; the adapter shares this same list
     * instance, so it is changed in place and followed by notify calls rather than replaced.
     */
    val mInfoList = mutableListOf<LevelInfo>()
    /**
     * Column count is 8 on large screens and 5 otherwise; GridSpaceDecoration also uses it to find
     * the first and last rows.
     */
    private var spanCount = if (AppTools.isLargeScreen()) 8 else 5
    /**
     * Empty until onCreate reads the "type" extra; it scopes the completion book, the prefs keys,
     * the rank list id and the title.
     */
    internal var type: String = ""
    /**
     * Lazy, so the adapter captures type on first access; onCreate assigns type before
     * initLevelData or initRecyclerView can touch it.
     */
    internal val mInfoAdapter by lazy { LevelAdapter(type, mInfoList) }
    /**
     * Completion book for this type: for type "5_5" it opens "levels_is_complete_5_5", and a level
     * counts as done when its key is present.
     */
    private val book by lazy { Paper.book("levels_is_complete_$type") }
    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    private val levelsReceiver = LevelsMessageReceiver()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 1001 is the request code used when a level tap opens GamePageActivity, so only those
        // results patch the list.
        if (requestCode == 1001) {
            onThemeChange(AppTheme.currentTheme)
            SdkExecutors.runParallel {
                handleGameResult(data, this)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Pads the container by the status bar height so the header sits below it; the flag keeps
        // later attaches from applying the padding again.
        if (isFirstStart) {
            isFirstStart = false
            mViewBinding.container.setPadding(0, AppTools.getStatusBarHeight(), 0, 0)
        }
    }

    private var isFirstStart = true
    override fun onCreate(bundle: Bundle?) {
        // The content view is set before any binding access because mViewBinding resolves its
        // views lazily from that layout.
        enableAnim(true)
        super.onCreate(bundle)
        setContentView(R.layout.land_levels_page_activity)
        initBackButton()


        type = intent.getStringExtra("type") ?: ""

        // With no type there is nothing to load, so the page closes before any loader, listener or
        // message receiver is set up.
        if (type.isEmpty()) {
            finish()
            return
        }

        initRankButton()

        initLevelData()

        initResetButton()

        initTitle()

        initRecyclerView()

        initInfoAdapter()

        initRecycler()
        // Registering last means an "update" message can only arrive after the list and adapter
        // exist.
        MessageBus.register(levelsReceiver)
    }

    private fun initInfoAdapter() {
        mInfoAdapter.listener = object : LevelAdapter.LevelSelectionCallback {
            override fun onLevelClick(level: LevelInfo) {
                // The lock applies only when the adapter has locking on and the app versionCode
                // exceeds 130301; with a max level of 7, index 7 opens but index 8 shows the toast
                // and returns.
                if (mInfoAdapter.lockEnabled &&
                    AppEnv.appInfo.versionCode > 130301
                ) {
                    if (level.index > LevelRepository.getMaxLevel(type)) {
                        AppTools.showToast("请先完成前方的关卡")
                        return
                    }
                }
                // Sends the type and level index; the game page's result carries "level" and
                // "isComplete", which handleGameResult reads.
                Intent(context, GamePageActivity::class.java).apply {
                    putExtra("type", this@LevelsPageActivity.type)
                    putExtra("level", level.index)

                    startActivityForResult(this, 1001)
                }
            }
        }
    }

    private fun initRankButton() {
        mViewBinding.ivRank.setOnClickListener {
            RankingDialogHelper.showRanking(context, "levels_$type", "肝帝先锋榜", false)
        }
    }

    private fun initResetButton() {
        mViewBinding.ivReset.setOnClickListener {
            // isDoubleClick drops rapid repeat taps so only one ResetDialog opens.
            if (AppTools.isDoubleClick()) return@setOnClickListener
            val dialog = ResetDialog(this)
            with(dialog) {
                // Confirm wipes this type's progress: the saved level is set to 0, and the
                // completion book is destroyed, using the instance cached in LevelRepository.bookCache
                // when present. The per-type PrefStore is cleared on disk with a synchronous
                // commit and in both in-memory caches. reloadData then rebuilds the list with
                // every level incomplete.
                onConfirm = {
                    LevelRepository.prefs.saveIntAsync(0, "level_$type")
                    val bookName = "levels_is_complete_$type"
                    val completionBook = if (LevelRepository.bookCache.containsKey(bookName)) {
                        LevelRepository.bookCache[bookName]!!
                    } else {
                        Paper.book(bookName)
                    }
                    completionBook.destroy()
                    val prefStore = PrefStore.getInstance(AppEnv.getContext(), "user_config_$type")
                    prefStore.prefs.edit().clear().commit()
                    prefStore.valueCache.clear()
                    prefStore.recentKeys.clear()

                    this@LevelsPageActivity.reloadData()
                    dialog.dismiss()
                }
                show()
            }

            onThemeChange(AppTheme.currentTheme)
        }
    }

    private fun initBackButton() {
        mViewBinding.firstIcon.setOnClickListener {
            finish()
        }
    }

    private fun initRecycler() {


        mViewBinding.recycler.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            // Fades topFrame out when the grid rests at its bottom (canScrollVertically(1) is
            // false) and back in otherwise; only the idle state triggers it, not each scroll
            // frame.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 已经滚动到底部
                    if (!recyclerView.canScrollVertically(1)) {
                        // 底部消失动画
                        mViewBinding.topFrame.animate().alpha(0f)
                    } else {
                        // 底部显示动画
                        mViewBinding.topFrame.animate().alpha(1f)
                    }
                }
            }

        })


    }


    private fun initRecyclerView() {

        // The decoration and layout manager both read spanCount, and the adapter is the same lazy
        // instance the loaders notify.
        mViewBinding.recycler.layoutManager = GridLayoutManager(context, spanCount)
        mViewBinding.recycler.addItemDecoration(GridSpaceDecoration())
        mViewBinding.recycler.adapter = mInfoAdapter
    }

    /**
     * Shared by the reset dialog and the message receiver; the rebuild always runs on a parallel
     * task, never on the caller's thread.
     */
    fun reloadData() {
        SdkExecutors.runParallel {
            reloadLevelsData(this)
        }


    }

    /**
     * The first full load runs on a background thread; loadLevelStates posts the adapter
     * notification itself.
     */
    private fun initLevelData() {
        SdkExecutors.runParallel {
            loadLevelStates(this)
        }
    }


    private fun initTitle() {
        // Underscores in the type become "x", so "5_5" shows as 5x5 in the title.
        mViewBinding.titleText.text = String.format(
            Locale.getDefault(),
            "关卡列表(%s)",
            type.replace("_", "x")
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        MessageBus.unregister(levelsReceiver)
    }

    override fun onResume() {
        super.onResume()
        onThemeChange(AppTheme.currentTheme)
    }

    /**
     * The icons and title take theme.base's colour, while the cloud backgrounds are picked from
     * AppTheme.currentTheme, with the dark variants for anything but WHITE; the final
     * notifyDataSetChanged rebinds every visible cell.
     */
    override fun onThemeChange(theme: AppTheme.Theme) {
        logInfo(
            "[onThemeChange]:${theme.name},${mViewBinding.firstIcon.hashCode()},${
                theme.base.colorValue()
            }"
        )
        mViewBinding.firstIcon.setTintColor(theme.base.colorValue())
        mViewBinding.ivReset.setTintColor(theme.base.colorValue())
        mViewBinding.ivRank.setTintColor(theme.base.colorValue())
        mViewBinding.titleText.setTextColor(theme.base.colorValue())
        setBackgroundColor(theme.game.backgroundColor)

        if (AppTheme.currentTheme != AppTheme.Theme.WHITE) {
            mViewBinding.topFrame.setBackgroundResource(R.drawable.land_levels_page_bottom_yun_dary)
            mViewBinding.bottomFrame.setBackgroundResource(R.drawable.land_levels_page_top_yun_dary)

        } else {
            mViewBinding.topFrame.setBackgroundResource(R.drawable.land_levels_page_bottom_yun)
            mViewBinding.bottomFrame.setBackgroundResource(R.drawable.land_levels_page_top_yun)
        }

        // 通知适配器更新
        mInfoAdapter.notifyDataSetChanged()
    }


    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
    }

    /**
     * Every cell gets 8dp on each side; the first row gets 16dp on top and the last row 40dp
     * below.
     */
    inner class GridSpaceDecoration : RecyclerView.ItemDecoration() {
        private val spacing = AppTools.dpToPxInt(8)
        /**
         * Index where the last row starts for 1000 items: with 8 columns 1000 % 8 is 0, so the
         * remainder becomes 8 and the result is 992; with 5 columns it is 995, and with 3 it would
         * be 999.
         */
        private val lastRowStart = 1000 - (1000 % spanCount).let { remainder ->
            if (remainder == 0) spanCount else remainder
        }

        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            // A view with no adapter position gets -1, which is below spanCount and so takes
            // first-row spacing.
            val position = parent.getChildAdapterPosition(view)
            val isFirstRow = position < spanCount
            val isLastRow = position >= lastRowStart

            // 首行和末行加大间距
            val topSpacing = if (isFirstRow) spacing * 2 else spacing
            val bottomSpacing = if (isLastRow) spacing * 5 else spacing
            // All three branches set the same rect, so edge and inner columns get identical
            // spacing.
            when (position % spanCount) {
                0 -> outRect.set(spacing, topSpacing, spacing, bottomSpacing) // 左边缘
                spanCount - 1 -> outRect.set(
                    spacing,
                    topSpacing,
                    spacing,
                    bottomSpacing
                ) // 右边缘
                else -> outRect.set(spacing, topSpacing, spacing, bottomSpacing)
            }
        }
    }

    companion object {
        /**
         * Takes one snapshot of all keys, then tests each of the 1000 indices against it and
         * appends to the list, so the list is expected to start empty. On the UI thread it
         * notifies the adapter and jumps to a saved level above 50: level 120 scrolls to cell 120,
         * while level 30 leaves the grid at the top.
         */
        private fun loadLevelStates(levelsPageActivity: LevelsPageActivity) {
            val completedKeys =
                levelsPageActivity.book.allKeys


            for (i in 0 until 1000) {
                levelsPageActivity.mInfoList.add(LevelInfo(i).apply {
                    isComplete = completedKeys.contains(
                        LevelRepository.makeLevelKey(
                            i, levelsPageActivity.type
                        )
                    )

                })
            }
            levelsPageActivity.runOnUiThread {
                levelsPageActivity.mInfoAdapter.notifyDataSetChanged()
                val current = LevelRepository.getLevel(levelsPageActivity.type)
                if (current > 50) {
                    levelsPageActivity.mViewBinding.recycler.scrollToPosition(current)
                }
            }
        }

        internal fun handleGameResult(data: Intent?, levelsPageActivity: LevelsPageActivity) {
            // getBooleanExtra returns a non-null Boolean, so the block runs whenever data is
            // non-null, with missing extras read as false and level 0. For level 12 with
            // isComplete true, it marks mInfoList[12] and rebinds only cell 12.
            data?.getBooleanExtra("isComplete", false)?.let { result ->
                val level = data.getIntExtra("level", 0)
                levelsPageActivity.mInfoList[level].isComplete = result
                levelsPageActivity.runOnUiThread(LevelsPageActionRunnable(levelsPageActivity, level, 0))
            }
        }

        /** Rebinds one level's cell. */
        internal fun notifyLevelChanged(levelsPageActivity: LevelsPageActivity, level: Int) {
            levelsPageActivity.mInfoAdapter.notifyItemChanged(level)
        }

        private fun reloadLevelsData(levelsPageActivity: LevelsPageActivity) {
            // Clears and rebuilds all 1000 entries, asking book.contains for each key instead of
            // taking a key snapshot, and notifies the whole adapter without scrolling.
            levelsPageActivity.mInfoList.clear()

            for (i in 0 until 1000) {
                levelsPageActivity.mInfoList.add(LevelInfo(i).apply {
                    isComplete = levelsPageActivity.book.contains(
                        LevelRepository.makeLevelKey(
                            i, levelsPageActivity.type
                        )
                    )
                })

            }

            levelsPageActivity.runOnUiThread {
                levelsPageActivity.mInfoAdapter.notifyDataSetChanged()
            }


        }
    }

    /**
     * Listens on the "levels" namespace; a message whose action equals "update" calls reloadData
     * from a parallel task, and reloadData schedules its own parallel rebuild.
     */
    inner class LevelsMessageReceiver : MessageReceiver() {
        override fun onGetNameSpace(): String {
            return "levels"
        }

        override fun onReceive(message: Message2) {
            if (message.action.equals("update"))
                SdkExecutors.runParallel {
                    reloadData()
                }
        }
    }
}
