/*
 * Shows a completion dialog whose two buttons close it and report accept or decline to
 * completeListener. It also has a gift icon that may appear and that opens a GiftRewardDialog through
 * DialogClickHandler kind 0. The binding is built in the property initializer, and initView wires
 * the clicks and decides whether the gift is visible. show() starts a pulsing scale animation only
 * when the gift is visible, and either dismiss() or the gift dialog's result cancels it.
 * GiftRewardDialog reads binding and pulseAnimator to hide the gift and stop the pulse from
 * outside.
 */
package com.app.brain.num.match.dialog

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewbinding.ViewBindings
import databinding.AdHeraldBinding
import com.app.ad.AppAd
import com.app.brain.num.match.ui.CalendarMedalProgressView
import com.app.brain.num.match.ui.ConfettiAnimLayout
import com.app.brain.num.match.ui.RightBgAnimView
import com.app.brain.num.match.utils.AppConfigHelper
import com.app.config.ConfigFacade
import com.dravorio.island.together.mi.R
import analytics.Analytics
import util.pairToMap

@SuppressLint("ViewConstructor")
class CalendarCompleteDialog(context: Context) : AppDialog(context, R.layout.nm_dialog_calendar_complete_layout) {
	val binding: AdHeraldBinding = createBinding()
	var completeListener: CalendarCompleteListener? = null
	var pending: Boolean = false
	/**
	 * Scales between 0.9 and 1.1; with REVERSE and 520 ms per pass, one grow-and-shrink cycle
	 * takes 1040 ms.
	 */
	val pulseAnimator: ValueAnimator = ValueAnimator.ofFloat(0.9f, 1.1f)

	private fun createBinding(): AdHeraldBinding {
		val btHome = requireView<TextView>(R.id.btHome)
		val btReplay = requireView<Button>(R.id.btReplay)
		val confettiAnimLayout = requireView<ConfettiAnimLayout>(R.id.confettiAnimLayout)
		val ivGift = requireView<AppCompatImageView>(R.id.ivGift)
		requireView<LinearLayoutCompat>(R.id.llBtBottom)
		val llTargetScore = requireView<LinearLayoutCompat>(R.id.llTargetScore)
		val medalProgressView = requireView<CalendarMedalProgressView>(R.id.medalProgressView)
		requireView<RightBgAnimView>(R.id.rightBgAnimView)
		val tvGiftReward = requireView<TextView>(R.id.tvGiftReward)
		val tvProgress = requireView<TextView>(R.id.tvProgress)
		val tvScoreTitle = requireView<TextView>(R.id.tvScoreTitle)
		requireView<TextView>(R.id.tvTargetScoreMonth)
		requireView<TextView>(R.id.tvTargetScoreToday)
		requireView<TextView>(R.id.tvTargetScoreWeek)
		return AdHeraldBinding(this, btHome, btReplay, confettiAnimLayout, ivGift, llTargetScore,
				medalProgressView, tvGiftReward, tvProgress, tvScoreTitle)
	}

	// Finds a view of the layout; a missing one is reported by its resource name
	private fun <T : View> requireView(id: Int): T =
		ViewBindings.findChildViewById<T>(this, id)
			?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

	override fun dismiss() {
		super.dismiss()
		// The pulse repeats without end, so it is cancelled here or it would keep running after
		// the dialog closes.
		pulseAnimator.cancel()
	}

	override fun initView(context: Context) {
		binding.btHome.setOnClickListener {
			dismiss()
			completeListener?.onDecline()
		}

		binding.btReplay.setOnClickListener {
			dismiss()
			completeListener?.onAccept()
		}

		binding.ivGift.setOnClickListener(DialogClickHandler(context, this, 0))
		// The gift shows only if a rewarded video is ready, a random draw passes and the tip count
		// is not above the limit. With the defaults, about 80% of eligible opens show it, and a
		// count of 3 still qualifies while 4 does not.
		if (AppAd.hasVideo(context) && Math.random() < ConfigFacade.getFloat("complete_gift_random", 0.8f) &&
		        AppConfigHelper.getToolTipNum() <= ConfigFacade.getInt("complete_gift_num", 3)) {
			binding.ivGift.visibility = View.VISIBLE
			Analytics.logEvent("nm_tools_gift", pairToMap("data" to "show"))
		} else {
			binding.ivGift.visibility = View.GONE
		}
	}

	/**
	 * Left empty, so the back key does not close this dialog.
	 */
	override fun handleBack() {
	}

	override fun show() {
		super.show()
		if (binding.ivGift.visibility == View.VISIBLE) {
			pulseAnimator.removeAllUpdateListeners()
			pulseAnimator.addUpdateListener { animation ->
				val scale = animation.animatedValue as Float
				binding.ivGift.scaleX = scale
				binding.ivGift.scaleY = scale
			}
			pulseAnimator.repeatCount = ValueAnimator.INFINITE
			pulseAnimator.repeatMode = ValueAnimator.REVERSE
			pulseAnimator.duration = 520
			pulseAnimator.start()
		}
	}

	override fun onWindowFocusChanged(hasFocus: Boolean) {
		super.onWindowFocusChanged(hasFocus)
	}

	interface CalendarCompleteListener {
		fun onAccept()

		fun onDecline()
	}

	companion object {

		const val DEFAULT_INDEX = 0
	}
}
