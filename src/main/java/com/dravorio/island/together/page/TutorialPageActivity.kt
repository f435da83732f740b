/*
 * Runs a five-step interactive tutorial for the bridge puzzle inside a page hosted by
 * PageActivity. onCreate inflates the layout and starts step1. Each stepN sets the step text,
 * loads a fixed 5x5 board into the GameView, and rewires the Last and Next buttons to the
 * neighbouring steps. Next is either enabled at once or left dimmed until the GameView's listener
 * reports completion. Progress is logged as analytics events, and the last step opens a completion
 * dialog that finishes the page, while its bridge errors trigger a short vibration gated by a
 * preference.
 */
package com.dravorio.island.together.page

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewbinding.ViewBindings
import analytics.Analytics
import app.binding.GameInfoBinding
import com.app.core.tools.AppTools
import com.weltalia.page.PageActivity
import com.dravorio.island.together.dialog.CompleteDialog
import com.dravorio.island.together.info.game.UserGameConfig
import com.dravorio.island.together.mi.R
import com.dravorio.island.together.ui.GameView
import app.game.LandConfig

class TutorialPageActivity(context: Context) : PageActivity(context) {

    // Binds the required child views of the page layout; the first missing one is reported by its id
    private val mViewBinding: GameInfoBinding by lazy {
        // The lookups search this root, so it must already be inflated on first access; onCreate
        // calls setContentView before anything touches mViewBinding.
        val layoutActivity = pageWindows.layoutActivity
        // id always holds the view currently being looked up, so when a lookup returns null and
        // run exits early, the exception below names exactly that view.
        var id = R.id.btLast
        run {
            val btLast = ViewBindings.findChildViewById<TextView>(layoutActivity, R.id.btLast) ?: return@run
            id = R.id.btNext
            val btNext = ViewBindings.findChildViewById<TextView>(layoutActivity, R.id.btNext) ?: return@run
            id = R.id.gameView
            val gameView = ViewBindings.findChildViewById<GameView>(layoutActivity, R.id.gameView) ?: return@run
            id = R.id.ivBack
            val ivBack = ViewBindings.findChildViewById<AppCompatImageView>(layoutActivity, R.id.ivBack) ?: return@run
            id = R.id.ivX
            val ivX = ViewBindings.findChildViewById<ImageView>(layoutActivity, R.id.ivX) ?: return@run
            id = R.id.llContent
            val llContent = ViewBindings.findChildViewById<LinearLayoutCompat>(layoutActivity, R.id.llContent) ?: return@run
            id = R.id.tvStepContent
            val tvStepContent = ViewBindings.findChildViewById<TextView>(layoutActivity, R.id.tvStepContent) ?: return@run
            id = R.id.tvStepTitle
            val tvStepTitle = ViewBindings.findChildViewById<TextView>(layoutActivity, R.id.tvStepTitle) ?: return@run
            id = R.id.tvTitle
            // tvTitle is only checked for presence; its view is not passed into GameInfoBinding.
            ViewBindings.findChildViewById<TextView>(layoutActivity, R.id.tvTitle) ?: return@run
            // Reached only when every lookup succeeded; the root is cast to FrameLayout, so a root
            // of another type throws ClassCastException here instead.
            return@lazy GameInfoBinding(
                layoutActivity as FrameLayout, btLast, btNext, gameView,
                ivBack, ivX, llContent, tvStepContent, tvStepTitle
            )
        }
        // Reached only after an early return from run; for example, if tvStepTitle is absent, id
        // still holds R.id.tvStepTitle and its resource name goes into the message.
        throw NullPointerException("Missing required view with ID: " + layoutActivity.resources.getResourceName(id))
    }

    /**
     * Cleared on the first attachment, so the status-bar padding below is applied once rather than
     * on every attach.
     */
    private var isFirstStart = true
    private val vibrator: Vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isFirstStart) {
            isFirstStart = false
            // Top padding equal to the status bar height keeps the step content from sitting under
            // the status bar.
            mViewBinding.llContent.setPadding(0,AppTools.getStatusBarHeight(),0,0)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.land_tutorial_page_layout)
        // The isDoubleClick check drops rapid repeated taps; every button handler on this page
        // uses the same guard.
        mViewBinding.ivBack.setOnClickListener {
            if (!AppTools.isDoubleClick()) finish()
        }
        step1()
    }

    /**
     * Shows a board that is already solved, with the same bridges in bridgeList and baseBridgeList
     * and setMIsComplete(true), so Next is enabled immediately and Last is hidden because there is
     * no earlier step.
     */
    private fun step1() {
        Analytics.logEvent("umeng", "land_tutorial", mapOf("step" to "begin_1"))
        mViewBinding.tvStepTitle.setText(R.string.land_tutorial_step_title_1)
        mViewBinding.tvStepContent.setText(R.string.land_tutorial_step_content_1)
        mViewBinding.btLast.visibility = View.GONE
        mViewBinding.btNext.setText(R.string.land_tutorial_step_next)

        val config = UserGameConfig("tutorial_1", 5, 5)

        config.islandList.add(config.GameIsland(2))
        config.islandList.add(config.GameIsland(10))
        config.islandList.add(config.GameIsland(12))
        config.islandList.add(config.GameIsland(14))

        // The same three bridges go into both bridgeList and baseBridgeList, so the two lists
        // start out matching.
        config.bridgeList.add(config.GameBridge(2, 12, 2))
        config.bridgeList.add(config.GameBridge(10, 12, 1))
        config.bridgeList.add(config.GameBridge(12, 14, 1))

        config.baseBridgeList.add(config.GameBridge(2, 12, 2))
        config.baseBridgeList.add(config.GameBridge(10, 12, 1))
        config.baseBridgeList.add(config.GameBridge(12, 14, 1))

        mViewBinding.gameView.applyUserConfig(config,false)
        mViewBinding.gameView.mIsComplete = true

        // Each step replaces Next's listener, so only the handler of the most recently shown step
        // ever responds.
        mViewBinding.btNext.setOnClickListener {
            if (!AppTools.isDoubleClick()) {
                step2()
                // Logged after step2 runs, so its begin_2 event is recorded before complete_1.
                Analytics.logEvent("umeng", "land_tutorial", mapOf("step" to "complete_1"))
            }
        }
        mViewBinding.btNext.alpha = 1f
        mViewBinding.btNext.isClickable = true
    }

    /**
     * Only islands and baseBridgeList are filled and bridgeList stays empty, so the player must
     * build the bridges; Next stays disabled until the GameView calls onComplete.
     */
    private fun step2() {
        Analytics.logEvent("umeng", "land_tutorial", mapOf("step" to "begin_2"))
        mViewBinding.tvStepTitle.setText(R.string.land_tutorial_step_title_2)
        mViewBinding.tvStepContent.setText(R.string.land_tutorial_step_content_2)
        // Made visible here and hidden again only by step1, so it stays visible through steps 3 to
        // 5.
        mViewBinding.btLast.visibility = View.VISIBLE
        mViewBinding.btNext.setText(R.string.land_tutorial_step_next)

        val config = UserGameConfig("tutorial_2", 5, 5)
        config.islandList.add(config.GameIsland(10))
        config.islandList.add(config.GameIsland(12))
        config.islandList.add(config.GameIsland(14))

        config.baseBridgeList.add(config.GameBridge(10, 12, 1))
        config.baseBridgeList.add(config.GameBridge(12, 14, 1))

        mViewBinding.gameView.applyUserConfig(config,false)
        // The listener is replaced per step; its onComplete is the only path that re-enables Next
        // in this step.
        mViewBinding.gameView.setOnGameListener(object : GameView.GameListener {
            override fun onBridgeError() {}

            override fun onComplete() {
                mViewBinding.btNext.alpha = 1f
                mViewBinding.btNext.isClickable = true
                Analytics.logEvent("umeng", "land_tutorial", mapOf("step" to "complete_2"))
            }
        })

        mViewBinding.btNext.setOnClickListener {
            if (!AppTools.isDoubleClick()) step3()
        }
        mViewBinding.btLast.setOnClickListener {
            if (!AppTools.isDoubleClick()) step1()
        }
        // Set on every entry, including a return from step3, so coming back requires solving this
        // board again before Next works.
        mViewBinding.btNext.alpha = 0.5f
        mViewBinding.btNext.isClickable = false
    }

    /**
     * Built like step2 but with a different target set of bridge counts. Last is not shown here
     * because step2 already made it visible.
     */
    private fun step3() {
        Analytics.logEvent("umeng", "land_tutorial", mapOf("step" to "begin_3"))
        mViewBinding.tvStepTitle.setText(R.string.land_tutorial_step_title_3)
        mViewBinding.tvStepContent.setText(R.string.land_tutorial_step_content_3)

        val config = UserGameConfig("tutorial_3", 5, 5)
        config.islandList.add(config.GameIsland(2))
        config.islandList.add(config.GameIsland(10))
        config.islandList.add(config.GameIsland(12))
        config.islandList.add(config.GameIsland(14))

        config.baseBridgeList.add(config.GameBridge(2, 12, 1))
        config.baseBridgeList.add(config.GameBridge(10, 12, 2))
        config.baseBridgeList.add(config.GameBridge(12, 14, 2))

        mViewBinding.btNext.setText(R.string.land_tutorial_step_next)

        mViewBinding.gameView.applyUserConfig(config,false)
        mViewBinding.gameView.setOnGameListener(object : GameView.GameListener {
            override fun onBridgeError() {}

            override fun onComplete() {
                mViewBinding.btNext.alpha = 1f
                mViewBinding.btNext.isClickable = true
                Analytics.logEvent("umeng", "land_tutorial", mapOf("step" to "complete_3"))
            }
        })

        mViewBinding.btLast.setOnClickListener {
            if (!AppTools.isDoubleClick()) step2()
        }
        mViewBinding.btNext.setOnClickListener {
            if (!AppTools.isDoubleClick()) step4()
        }
        mViewBinding.btNext.alpha = 0.5f
        mViewBinding.btNext.isClickable = false
    }

    /**
     * Loads a preset, already-complete board, like step1, so Next works immediately. It also
     * reveals the ivX overlay with an animation.
     */
    private fun step4() {
        Analytics.logEvent("umeng", "land_tutorial", mapOf("step" to "begin_4_2"))
        mViewBinding.tvStepTitle.setText(R.string.land_tutorial_step_title_4)
        mViewBinding.tvStepContent.setText(R.string.land_tutorial_step_content_4)

        val config = UserGameConfig("tutorial_4", 5, 5)
        config.islandList.add(config.GameIsland(16))
        config.islandList.add(config.GameIsland(6))
        config.islandList.add(config.GameIsland(8))
        config.islandList.add(config.GameIsland(18))

        config.baseBridgeList.add(config.GameBridge(6, 8, 2))
        config.baseBridgeList.add(config.GameBridge(16, 18, 1))

        config.bridgeList.add(config.GameBridge(6, 8, 2))
        config.bridgeList.add(config.GameBridge(16, 18, 1))

        // ivX starts invisible at 30% scale. After a 300 ms delay it fades to full opacity and
        // grows to full size over 380 ms.
        mViewBinding.ivX.visibility = View.VISIBLE
        mViewBinding.ivX.alpha = 0f
        mViewBinding.ivX.scaleX = 0.3f
        mViewBinding.ivX.scaleY = 0.3f
        mViewBinding.ivX.animate().setStartDelay(300L).alpha(1f).scaleX(1f).setDuration(380L).scaleY(1f)

        mViewBinding.btNext.setText(R.string.land_tutorial_step_next)

        mViewBinding.gameView.applyUserConfig(config,false)
        mViewBinding.gameView.mIsComplete = true
        mViewBinding.btNext.alpha = 1f
        mViewBinding.btNext.isClickable = true

        // No other step touches ivX, so both ways out of this step hide it first.
        mViewBinding.btLast.setOnClickListener {
            if (!AppTools.isDoubleClick()) {
                mViewBinding.ivX.visibility = View.GONE
                step3()
            }
        }
        mViewBinding.btNext.setOnClickListener {
            if (!AppTools.isDoubleClick()) {
                Analytics.logEvent("umeng", "land_tutorial", mapOf("step" to "complete_3"))
                mViewBinding.ivX.visibility = View.GONE
                step5()
            }
        }
    }

    /**
     * The final exercise adds islands 22 and 24 to step3's layout. It is the only step whose
     * bridge errors vibrate, and Next is relabelled as the completion button.
     */
    private fun step5() {
        Analytics.logEvent("umeng", "land_tutorial", mapOf("step" to "begin_5"))
        mViewBinding.tvStepTitle.setText(R.string.land_tutorial_step_title_5)
        mViewBinding.tvStepContent.setText(R.string.land_tutorial_step_content_5)

        val config = UserGameConfig("tutorial_5", 5, 5)
        config.islandList.add(config.GameIsland(2))
        config.islandList.add(config.GameIsland(10))
        config.islandList.add(config.GameIsland(12))
        config.islandList.add(config.GameIsland(14))

        config.islandList.add(config.GameIsland(22))
        config.islandList.add(config.GameIsland(24))

        config.baseBridgeList.add(config.GameBridge(2, 12, 1))
        config.baseBridgeList.add(config.GameBridge(10, 12, 2))
        config.baseBridgeList.add(config.GameBridge(12, 14, 1))

        config.baseBridgeList.add(config.GameBridge(22, 24, 1))
        config.baseBridgeList.add(config.GameBridge(14, 24, 2))

        mViewBinding.btNext.setText(R.string.land_tutorial_step_complete)

        mViewBinding.gameView.applyUserConfig(config,false)

        mViewBinding.gameView.setOnGameListener(object : GameView.GameListener {
            override fun onBridgeError() {vibrateError()}

            override fun onComplete() {
                mViewBinding.btNext.alpha = 1f
                mViewBinding.btNext.isClickable = true
                Analytics.logEvent("umeng", "land_tutorial", mapOf("step" to "complete_4"))
            }
        })

        mViewBinding.btLast.setOnClickListener {
            if (!AppTools.isDoubleClick()) step4()
        }
        mViewBinding.btNext.setOnClickListener {
            if (!AppTools.isDoubleClick()) {
                // The dialog's button dismisses it and then finishes this page, which ends the
                // tutorial.
                CompleteDialog(this, true).apply {
                    onNext = {
                        dismiss()
                        this@TutorialPageActivity.finish()
                    }
                    show(0, null, false, 0)
                }
            }
        }
        mViewBinding.btNext.alpha = 0.5f
        mViewBinding.btNext.isClickable = false
    }

    /**
     * Returns early when the land_shock_switch preference is false (treated as true when unset) or
     * the device has no vibrator. On API 26+ it plays a one-shot of milliseconds ms at amplitude
     * amplitude. On older APIs it plays the pattern {0, milliseconds}, meaning no wait and then
     * milliseconds ms of vibration. There -1 means no repeat and amplitude is ignored.
     */
    private fun vibrate(milliseconds: Long, amplitude: Int) {
        if (!LandConfig.prefs.readBoolean("land_shock_switch", true) || !vibrator.hasVibrator()) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, amplitude))
        } else {
            vibrator.vibrate(longArrayOf(0, milliseconds), -1)
        }
    }

    private fun vibrateError() {
        // Vibrates for 180 ms at the default amplitude.
        vibrate(180, VibrationEffect.DEFAULT_AMPLITUDE)
    }
}
