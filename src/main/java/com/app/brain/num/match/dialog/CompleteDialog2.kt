/*
 * Shows the end-of-game result with replay and home buttons, a game preview, target scores and an
 * optional gift icon. The init block resolves every child view and builds binding. initView
 * attaches the button and gift clicks and decides once whether the gift appears. show starts the
 * gift's looping pulse when the gift is visible, and dismiss cancels it; GiftRewardDialog2 also
 * hides the gift and cancels the pulse. Button results reach the host only through listener, which
 * must be set before a tap for the host to be notified.
 */
package com.app.brain.num.match.dialog

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewbinding.ViewBindings
import analytics.Analytics
import com.app.ad.AppAd
import com.app.brain.num.match.ui.ConfettiAnimLayout
import com.app.brain.num.match.ui.GamePreviewView
import com.app.brain.num.match.ui.RightBgAnimView
import com.app.brain.num.match.utils.AppConfigHelper
import com.app.config.ConfigFacade
import com.dravorio.island.together.mi.R
import databinding.CompleteBinding
import util.pairToMap

/**
 * 结算弹窗
 * 展示游戏结果和奖励信息，并提供返回首页/重新挑战等操作按钮
 */
@SuppressLint("ViewConstructor")
class CompleteDialog2 constructor(context: Context) :
    AppDialog(context, R.layout.nm_dialog_index_complete_layout) {

    /**
     * Holds only the views used later; the bottom bar, the target score container and the score
     * title are looked up but not kept.
     */
    val binding: CompleteBinding

    init {
        val btHome: TextView = requireChild(R.id.btHome)                                    // 返回首页按钮
        val btReplay: Button = requireChild(R.id.btReplay)                                  // 再来一局按钮
        val confettiAnimLayout: ConfettiAnimLayout = requireChild(R.id.confettiAnimLayout)  // 彩带动画布局
        val gamePreviewView: GamePreviewView = requireChild(R.id.gamePreviewView)           // 游戏结束画面预览
        val ivGift: AppCompatImageView = requireChild(R.id.ivGift)                          // 礼物图标
        requireChild<LinearLayoutCompat>(R.id.llBtBottom)                                   // 底部按钮容器
        requireChild<LinearLayoutCompat>(R.id.llTargetScore)                                // 目标分数区域
        val rightBgAnimView: RightBgAnimView = requireChild(R.id.rightBgAnimView)           // 右侧背景动画视图
        val tvGiftReward: TextView = requireChild(R.id.tvGiftReward)                        // 礼物奖励文字
        val tvProgress: TextView = requireChild(R.id.tvProgress)                            // 关卡进度标题
        requireChild<TextView>(R.id.tvScoreTitle)                                           // 分数标题
        val tvTargetScoreMonth: TextView = requireChild(R.id.tvTargetScoreMonth)            // 月度目标分
        val tvTargetScoreToday: TextView = requireChild(R.id.tvTargetScoreToday)            // 当日目标分
        val tvTargetScoreWeek: TextView = requireChild(R.id.tvTargetScoreWeek)              // 周度目标分
        binding = CompleteBinding(
            this,
            btHome,
            btReplay,
            confettiAnimLayout,
            gamePreviewView,
            ivGift,
            rightBgAnimView,
            tvGiftReward,
            tvProgress,
            tvTargetScoreMonth,
            tvTargetScoreToday,
            tvTargetScoreWeek
        )
    }

    /**
     * Shared with GiftRewardDialog2, which cancels it once the gift has been used.
     */
    val scaleAnimator: ValueAnimator = ValueAnimator.ofFloat(0.9f, 1.1f)

    /**
     * 安全获取子控件，找不到则抛出异常
     */
    private inline fun <reified T : View> requireChild(@IdRes id: Int): T {
        // Returns the child with this ID or throws NullPointerException naming the resource, so a
        // mismatched layout fails during construction.
        return ViewBindings.findChildViewById<T>(this, id)
            ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(id)}")
    }

    override fun dismiss() {
        super.dismiss()
        scaleAnimator.cancel()
    }

    override fun initView(context: Context) {
        // 再来一局：关闭弹窗 + 回调给监听器
        binding.btReplay.setOnClickListener(ButtonClickListener(this, 0))
        // 点击回首页：关闭弹窗 + 回调给监听器
        binding.btHome.setOnClickListener(ButtonClickListener(this, 1))
        // 礼物点击监听
        binding.ivGift.setOnClickListener(DialogClickHandler(context, this, 2))

        // 视频广告可用、命中远程配置的出现概率且提示次数未超过阈值时才展示礼物图标
        if (AppAd.hasVideo(context) &&
            Math.random() < ConfigFacade.getFloat("complete_gift_random", 0.8f) &&
            AppConfigHelper.getToolTipNum() <= ConfigFacade.getInt("complete_gift_num", 3)
        ) {
            // Reached only when all three checks pass. Math.random is drawn only if a video ad is
            // available. For example, with a read probability of 0.8 and a limit of 3, a player
            // holding 3 tips sees the gift about 80% of the time, and one holding 4 never sees it.
            binding.ivGift.visibility = View.VISIBLE
            Analytics.logEvent("nm_tools_gift", pairToMap(Pair("data", "visible")))
        } else {
            binding.ivGift.visibility = View.GONE
        }
    }

    override fun handleBack() {
        // 返回键不做处理
    }

    override fun show() {
        super.show()
        // 仅在显示时，如果礼物可见则启动呼吸/放大脉冲动画
        if (binding.ivGift.visibility == View.VISIBLE) {
            scaleAnimator.removeAllUpdateListeners()
            scaleAnimator.addUpdateListener(DialogAnimatorListener(this, 3))
            scaleAnimator.repeatCount = ValueAnimator.INFINITE
            scaleAnimator.repeatMode = ValueAnimator.REVERSE
            // 520 ms each way with REVERSE gives a 1040 ms cycle from 0.9 to 1.1 and back, which
            // runs until it is cancelled.
            scaleAnimator.duration = 520L
            scaleAnimator.start()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Implemented by the host to learn which result button was tapped; ButtonClickListener calls
     * it after dismissing.
     */
    interface CompleteListener {
        fun onHome()
        fun onReplay()
    }

    /**
     * When null, button taps only dismiss the dialog.
     */
    var listener: CompleteListener? = null
}
