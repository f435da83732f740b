/*
 * Dialog that counts down from 3 to 1 over three seconds and then shows an interstitial ad. It
 * dismisses itself through the ad call's lambda, or immediately if the ad call reports failure.
 * The back key is swallowed, so the countdown cannot be skipped.
 */
package com.app.brain.num.match.dialog

import android.animation.ValueAnimator
import android.content.Context
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.app.ad.info.SceneInfo
import com.app.brain.num.match.utils.ValueAnimatorEndListener
import com.weltalia.brain.core.InterstitialHelper
import com.dravorio.island.together.mi.R
import databinding.AdHeraldDialogBinding

class AdHeraldDialog(context: Context) : AppDialog(context, R.layout.nm_dialog_ad_herald_layout) {
    val binding: AdHeraldDialogBinding

    init {
        // Both views are looked up, so a layout missing either one fails at construction with the
        // resource name. Only tvTime is kept in the binding.
        val tvTime = ViewBindings.findChildViewById<TextView>(this, R.id.tvTime)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.tvTime))
        ViewBindings.findChildViewById<TextView>(this, R.id.tvTitle)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.tvTitle))
        binding = AdHeraldDialogBinding(this, tvTime)
    }

    override fun initView(context: Context) {
        // Counts the integer value from 3 down to 1 over 3000 ms with linear timing, and writes
        // each value into the label.
        val animator = ValueAnimator.ofInt(3, 1).apply {
            duration = 3000L
            interpolator = LinearInterpolator()
            addUpdateListener {
                val value = 3 - minOf(2, (it.animatedFraction * 3).toInt())
                binding.tvTime.text = "广告($value)"
            }
        }
        val callback = {
            val sceneInfo = SceneInfo.Builder()
                .setMustBe(true)
                .build()
            val success = InterstitialHelper.showInterstitial(context, sceneInfo) {
                dismiss()
            }
            if (!success) {
                dismiss()
            }
        }
        animator.addListener(ValueAnimatorEndListener(animator, callback))
        animator.start()
    }

    /**
     * The empty override keeps the back key from dismissing this dialog.
     */
    override fun handleBack() {
    }
}
