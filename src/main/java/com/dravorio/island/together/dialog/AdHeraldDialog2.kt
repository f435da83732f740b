/*
 * Shows a dialog whose tvTime displays a countdown from a ValueAnimator, whose updates arrive
 * through DialogAnimListener with code 0. When the animator ends, AnimatorEndListener is handed an
 * AdHeraldDialogShowListener built from the SceneInfo passed to startCountdown.
 */
package com.dravorio.island.together.dialog

import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.app.ad.info.SceneInfo
import com.app.core.tools.AnimatorEndListener
import com.weltalia.page.dialog.PageDialog
import com.dravorio.island.together.mi.R
import com.dravorio.island.together.page.GamePageActivity
import databinding.LandDialogAdHeadldLayoutBinding

class AdHeraldDialog2(
    activity: GamePageActivity
) : PageDialog(activity, R.layout.land_dialog_ad_headld_layout) {

    var isAnimating = false
    var onClose: (() -> Unit)? = null

    /**
     * Resolved eagerly during construction, unlike the lazy bindings of the other dialogs, so the
     * window's views must exist by then. Only tvTime is kept.
     */
    val binding: LandDialogAdHeadldLayoutBinding = run {
        val decorView = getWindow().decorView
        var missingId = R.id.tvTime
        val tvTime = ViewBindings.findChildViewById<TextView>(decorView, R.id.tvTime)
        if (tvTime != null) {
            missingId = R.id.tvTitle
            if (ViewBindings.findChildViewById<TextView>(decorView, R.id.tvTitle) != null) {
                return@run LandDialogAdHeadldLayoutBinding(decorView as FrameLayout, tvTime)
            }
        }
        val resourceName = decorView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    fun startCountdown(sceneInfo: SceneInfo) {
        // Counts down 3, 2, 1 over three seconds
        val animator = ValueAnimator.ofInt(3, 3, 2, 1)
        // The first second holds 3; with linear timing and integer truncation, the next seconds
        // show 2 and then 1, so 3, 2 and 1 each show for one second.
        animator.duration = 3000L
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener(DialogAnimListener(this, 0))
        val showAction = AdHeraldDialog2ShowAction(sceneInfo, this)
        animator.addListener(AnimatorEndListener(showAction))
        // The animator starts before show, so the dialog is already counting when it becomes
        // visible.
        animator.start()
        show()
    }

    override fun dismiss() {
        super.dismiss()
        onClose?.invoke()
    }
}
