/*
 * Start page that lets the player pick a board size and then play or browse levels. Required views
 * are checked and bound lazily, the size labels are built from a fixed table, and the arc list
 * starts at the last saved position. Play saves the chosen position and both buttons pass the size
 * as "W_H" to the next page. A "challenge" message in the "startPage" namespace opens the
 * challenge page, and theme changes recolour the settings icon, the list text and the other games'
 * names.
 */
package com.dravorio.island.together.page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.binding.ArcSelectBinding
import com.app.brain.num.match.ui.ImageRedDotView
import com.app.core.tools.AppTools
import com.dravorio.island.together.dialog.SettingDialog
import com.dravorio.island.together.mi.R
import com.dravorio.island.together.theme.AppTheme
import com.dravorio.island.together.ui.ArcSelectList
import com.dravorio.island.together.ui.OtherGamePluginsLayout
import extensions.setTintColor
import message.Message
import message.MessageBus
import message.MessageReceiver
import app.model.TextHolder
import app.game.LandConfig

class IndexPageActivity(context: Context) : AppPageActivity(context) {
    // Binds the page views; fails naming the first required view that is missing
    private val mViewBinding: ArcSelectBinding by lazy {
        // id always holds the view being checked, so if btBegin is missing the error names
        // R.id.btBegin. Some views are only checked for presence and are not passed to the
        // binding. The first access comes after setContentView in onCreate.
        val layoutActivity = pageWindows.layoutActivity
        var id = R.id.arcSelectList
        val arcSelectList: ArcSelectList? = ViewBindings.findChildViewById(layoutActivity, R.id.arcSelectList)
        if (arcSelectList != null) {
            id = R.id.bgConLayout
            if (ViewBindings.findChildViewById<ConstraintLayout>(layoutActivity, R.id.bgConLayout) != null) {
                id = R.id.btBegin
                val btBegin: FrameLayout? = ViewBindings.findChildViewById(layoutActivity, R.id.btBegin)
                if (btBegin != null) {
                    id = R.id.btLevels
                    val btLevels: FrameLayout? = ViewBindings.findChildViewById(layoutActivity, R.id.btLevels)
                    if (btLevels != null) {
                        id = R.id.ivIconTitle
                        if (ViewBindings.findChildViewById<AppCompatImageView>(layoutActivity, R.id.ivIconTitle) != null) {
                            id = R.id.ivMoreGame
                            val ivMoreGame: AppCompatImageView? =
                                ViewBindings.findChildViewById(layoutActivity, R.id.ivMoreGame)
                            if (ivMoreGame != null) {
                                id = R.id.ivSetting
                                val ivSetting: ImageRedDotView? =
                                    ViewBindings.findChildViewById(layoutActivity, R.id.ivSetting)
                                if (ivSetting != null) {
                                    id = R.id.llButton
                                    if (ViewBindings.findChildViewById<LinearLayoutCompat>(layoutActivity, R.id.llButton) != null) {
                                        id = R.id.otherGamePluginsLayout
                                        if (ViewBindings.findChildViewById<OtherGamePluginsLayout>(
                                                layoutActivity,
                                                R.id.otherGamePluginsLayout
                                            ) != null
                                        ) {
                                            return@lazy ArcSelectBinding(
                                                layoutActivity as FrameLayout,
                                                arcSelectList,
                                                btBegin,
                                                btLevels,
                                                ivMoreGame,
                                                ivSetting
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
        val resourceName = layoutActivity.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
    /**
     * Board sizes as {width, height}; an entry's index is its position in the arc list, and the
     * first entry becomes the label "6x9".
     */
    private val arrayType = arrayOf(
        intArrayOf(6, 9),
        intArrayOf(7, 10),
        intArrayOf(8, 12),
        intArrayOf(9, 13),
        intArrayOf(10, 15),
        intArrayOf(11, 16),
        intArrayOf(12, 18),
        intArrayOf(13, 19),
        intArrayOf(14, 21),
        intArrayOf(15, 23),
        intArrayOf(30, 30),
        intArrayOf(35, 35),
        intArrayOf(50, 50),
    )
    private val levelTypeList = mutableListOf<TextHolder>()
    /**
     * Keeps the margin change in onAttachedToWindow to the first attach.
     */
    private var isFirstStart = true

    /**
     * The list is never cleared, so calling this twice would add every label again; onCreate calls
     * it once.
     */
    private fun initLevelTypeData() {
        arrayType.forEach { item -> levelTypeList.add(TextHolder().apply { text = "${item[0]}x${item[1]}" }) }
        mViewBinding.arcList.setData(levelTypeList)
        // Restores the position saved by onBeginClick.
        mViewBinding.arcList.setLocation(LandConfig.getLandLastLevels())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.land_index_page_activity)

        // Handlers go through companion functions that receive this page explicitly.
        mViewBinding.leftFrame.setOnClickListener { onBeginClick(this, it) }

        mViewBinding.rightFrame.setOnClickListener { onLevelsClick(this, it) }

        // The dot shows when the flag has never been stored.
        mViewBinding.redDot.setShowDot(LandConfig.prefs.readBoolean("land_read_dot_setting_2", true))
        mViewBinding.redDot.setOnClickListener { onSettingClick(this, it) }

        initLevelTypeData()

        MessageBus.register(ChallengeMessageReceiver())
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Without the flag, every re-attach would apply the status-bar margin again.
        if (isFirstStart) {
            isFirstStart = false
            val redDotParams =
                mViewBinding.redDot.layoutParams as ConstraintLayout.LayoutParams
            // setMargins also zeroes the left, right and bottom margins.
            redDotParams.setMargins(0, AppTools.getStatusBarHeight(), 0, 0)
            mViewBinding.redDot.layoutParams = redDotParams

            val buttonParams =
                mViewBinding.button.layoutParams as ConstraintLayout.LayoutParams
            buttonParams.setMargins(0, AppTools.getStatusBarHeight(), 0, 0)
            mViewBinding.button.layoutParams = buttonParams
        }
    }

    override fun onResume() {
        super.onResume()

        // Re-read on every resume so a flag stored elsewhere shows here.
        mViewBinding.redDot.setShowDot(LandConfig.prefs.readBoolean("land_read_dot_setting_2", true))
    }

    override fun onThemeChange(theme: AppTheme.Theme) {
        mViewBinding.redDot.setTintColor(theme.base.iconColor())
        // Selected and unselected text share one paint, so only the list's other drawing marks
        // the selection.
        mViewBinding.arcList.textPaint.color = theme.base.textColor()
        val plugins = findViewById<ViewGroup>(R.id.llPlugins)
        for (i in 0 until plugins.childCount) {
            plugins.getChildAt(i).findViewById<TextView>(R.id.tvName).setTextColor(theme.base.textColor())
        }
        // The paints were changed directly, so the list must be redrawn to show them.
        mViewBinding.arcList.invalidate()
    }

    inner class ChallengeMessageReceiver : MessageReceiver() {
        override fun onGetNameSpace() = "startPage"

        override fun onReceive(message: Message) {
            if (message.name == "challenge") {
                startActivity(ChallengePageActivity::class.java)
            }
        }
    }

    companion object {
        @JvmStatic
        private fun onBeginClick(pageActivity: IndexPageActivity, v: View) {
            val lastType = pageActivity.mViewBinding.arcList.getSelectInfo()
            // The position is saved only here, so browsing levels does not change where the list
            // starts next time.
            LandConfig.setLandLastLevels(pageActivity.mViewBinding.arcList.getPosition())
            pageActivity.startActivity(Intent(pageActivity.context, GamePageActivity::class.java).apply {
                // Example: the label "8x12" is sent as "8_12".
                putExtra("type", lastType.text?.replace("x", "_"))
            })
        }

        @JvmStatic
        private fun onLevelsClick(pageActivity: IndexPageActivity, v: View) {
            val lastType = pageActivity.mViewBinding.arcList.getSelectInfo()
            pageActivity.startActivity(Intent(pageActivity.context, LevelsPageActivity::class.java).apply {
                putExtra("type", lastType.text?.replace("x", "_"))
            })
        }

        @JvmStatic
        private fun onSettingClick(pageActivity: IndexPageActivity, v: View) {
            // Hides the dot in the view only; the stored flag is not changed here.
            pageActivity.mViewBinding.redDot.setShowDot(false)
            SettingDialog(pageActivity).show()
        }
    }

}
