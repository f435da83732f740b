/*
 * Shows the screen that ends the tutorial. initView looks up the layout's views, wraps the ones it
 * uses in a TutorialCompleteBinding and wires the buttons, and onAttachedToWindow then fills those
 * views with a full medal bar, confetti and tutorial texts. Both exits close the dialog: home and
 * back also call dismiss() on completeListener, while the replay button only closes the dialog
 * itself.
 */
package com.app.brain.num.match.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewbinding.ViewBindings
import databinding.TutorialCompleteBinding
import com.app.brain.num.match.ui.CalendarMedalProgressView
import com.app.brain.num.match.ui.ConfettiAnimLayout
import com.app.brain.num.match.ui.RightBgAnimView
import com.dravorio.island.together.mi.R

@SuppressLint("ViewConstructor")
class TutorialCompleteDialog(context: Context) : AppDialog(context, R.layout.nm_dialog_tutorial_complete_layout) {
	/**
	 * Set only in initView, so reading it before initView has run, for example in
	 * onAttachedToWindow, throws UninitializedPropertyAccessException.
	 */
	lateinit var binding: TutorialCompleteBinding

	var completeListener: TutorialCompleteListener? = null

	override fun initView(context: Context) {
		val btHome = requireView<TextView>(R.id.btHome)
		val btReplay = requireView<Button>(R.id.btReplay)
		val confettiAnimLayout = requireView<ConfettiAnimLayout>(R.id.confettiAnimLayout)
		// Views looked up without being kept are still required: if the layout lacks one, initView
		// fails at once with its resource name instead of later.
		requireView<AppCompatImageView>(R.id.ivGift)
		requireView<LinearLayoutCompat>(R.id.llBtBottom)
		val llTargetScore = requireView<LinearLayoutCompat>(R.id.llTargetScore)
		val medalProgressView = requireView<CalendarMedalProgressView>(R.id.medalProgressView)
		requireView<RightBgAnimView>(R.id.rightBgAnimView)
		requireView<TextView>(R.id.tvGiftReward)
		val tvProgress = requireView<TextView>(R.id.tvProgress)
		val tvScoreTitle = requireView<TextView>(R.id.tvScoreTitle)
		requireView<TextView>(R.id.tvTargetScoreMonth)
		requireView<TextView>(R.id.tvTargetScoreToday)
		requireView<TextView>(R.id.tvTargetScoreWeek)
		binding = TutorialCompleteBinding(this, btHome, btReplay, confettiAnimLayout, llTargetScore,
				medalProgressView, tvProgress, tvScoreTitle)

		binding.btReplay.setOnClickListener {
			dismiss()
		}

		binding.btHome.setOnClickListener {
			dismiss()
			completeListener?.dismiss()
		}
	}

	// Finds a view of the layout; a missing one is reported by its resource name
	private fun <T : View> requireView(id: Int): T =
		ViewBindings.findChildViewById<T>(this, id)
			?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

	/**
	 * Back behaves like the home button, so completeListener hears of the close either way.
	 */
	override fun handleBack() {
		dismiss()
		completeListener?.dismiss()
	}

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()

		// A progress of 1f shows the medal bar as full, and hiding the target score row and its
		// title leaves only the tutorial title, the confetti and the buttons.
		binding.medalProgressView.setProgress(1f)
		binding.tvProgress.text = resources.getString(R.string.nm_dialog_tutorial_title)
		binding.confettiAnimLayout.startEmitting()
		binding.llTargetScore.visibility = View.GONE
		binding.tvScoreTitle.visibility = View.GONE
		binding.btHome.text = resources.getString(R.string.nm_dialog_tutorial_bt_replay)
		binding.btReplay.text = resources.getString(R.string.nm_dialog_tutorial_bt_continue)
	}

	override fun onWindowFocusChanged(hasFocus: Boolean) {
		super.onWindowFocusChanged(hasFocus)
	}

	interface TutorialCompleteListener {
		fun dismiss()
		fun onHome()
	}
}
