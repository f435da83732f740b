/*
 * Shows a trophy dialog with a reward button and a gift icon. The init block looks up every
 * required child view and fails fast if any is absent, then packs the views it uses into binding.
 * initView wires the two clicks and hides the score area. show starts a looping pulse on the gift
 * only when the gift is visible, and dismiss stops it, so the animator runs only while the dialog
 * is shown. Back presses are ignored.
 */
package com.app.brain.num.match.dialog

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewbinding.ViewBindings
import com.app.brain.num.match.ui.ConfettiAnimLayout
import com.app.brain.num.match.ui.RightBgAnimView
import com.app.brain.num.match.ui.TrophyStaticImageView
import com.dravorio.island.together.mi.R
import databinding.CalendarTrophyBinding

@SuppressLint("ViewConstructor")
class CalendarTrophyDialog constructor(context: Context) :
    AppDialog(context, R.layout.nm_dialog_calendar_trophy_layout) {

    val binding: CalendarTrophyBinding

    init {
        val btReward: Button = requireChild(R.id.btReward)                                      // 按钮
        val confettiAnimLayout: ConfettiAnimLayout = requireChild(R.id.confettiAnimLayout)      // 彩带动画层
        val ivGift: AppCompatImageView = requireChild(R.id.ivGift)                              // 礼物图标
        // Lookups whose result is discarded only confirm that the ID exists in the layout, so a
        // layout without it fails at construction; their view type is not checked.
        requireChild<LinearLayoutCompat>(R.id.llBtBottom)
        val llTargetScore: LinearLayoutCompat = requireChild(R.id.llTargetScore)                // 目标分数容器
        requireChild<RightBgAnimView>(R.id.rightBgAnimView)
        val trophyImageView: TrophyStaticImageView = requireChild(R.id.trophyImageView)         // 奖杯图标
        val tvGiftReward: TextView = requireChild(R.id.tvGiftReward)                            // 礼物奖励文字
        requireChild<TextView>(R.id.tvProgress)
        val tvScoreTitle: TextView = requireChild(R.id.tvScoreTitle)                            // 分数标题
        requireChild<TextView>(R.id.tvTargetScoreMonth)
        requireChild<TextView>(R.id.tvTargetScoreToday)
        requireChild<TextView>(R.id.tvTargetScoreWeek)
        binding = CalendarTrophyBinding(
            this,
            btReward,
            confettiAnimLayout,
            ivGift,
            llTargetScore,
            trophyImageView,
            tvGiftReward,
            tvScoreTitle
        )
    }

    val mainHandler = Handler(Looper.getMainLooper())
    /** The finished month whose trophy this is, as yyyy-MM. */
    var yearMonth = ""
    /**
     * Animates between 0.9 and 1.1; show sets the repeat mode, repeat count and timing just before
     * starting it.
     */
    val scaleAnimator: ValueAnimator = ValueAnimator.ofFloat(0.9f, 1.1f)

    /**
     * Searches this dialog's view tree for viewId and throws NullPointerException naming the
     * resource when no such child exists.
     */
    private fun <T : View> requireChild(@IdRes viewId: Int): T {
        return ViewBindings.findChildViewById<T>(this, viewId) ?: throw NullPointerException(
            "Missing required view with ID: ${resources.getResourceName(viewId)}"
        )
    }

    /**
     * The pulse repeats forever, so it must be cancelled here or it keeps running after the dialog
     * is gone.
     */
    override fun dismiss() {
        super.dismiss()
        scaleAnimator.cancel()
    }

    override fun initView(context: Context) {
        binding.btReward.setOnClickListener(DialogButtonClickListener(this, 1))
        binding.ivGift.setOnClickListener(
            DialogClickHandler(context, this, 1)
        )
        // 隐藏目标分数区域
        binding.llTargetScore.visibility = View.GONE
        // 隐藏分数标题
        binding.tvScoreTitle.visibility = View.GONE
    }

    /**
     * Empty override: the back key neither dismisses the dialog nor triggers anything else.
     */
    override fun handleBack() {}

    override fun show() {
        super.show()
        // The gift's visibility comes from the layout, since initView here never changes ivGift.
        if (binding.ivGift.visibility == View.VISIBLE) {
            scaleAnimator.removeAllUpdateListeners()
            scaleAnimator.addUpdateListener(DialogAnimatorListener(this, 2))
            scaleAnimator.repeatCount = ValueAnimator.INFINITE
            scaleAnimator.repeatMode = ValueAnimator.REVERSE
            // 520 ms per leg with REVERSE gives one full 0.9 to 1.1 to 0.9 cycle every 1040 ms.
            scaleAnimator.duration = 520L
            scaleAnimator.start()
        }
        // Posting instead of calling directly runs the task on a later turn of the main loop,
        // after show has returned.
        mainHandler.post(DialogActionTask(this, 1))
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }
}
