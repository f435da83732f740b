package com.app.brain.num.match.dialog

import analytics.Analytics
import android.animation.Animator
import android.content.Context
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBindings
import animation.AnimatorEvents
import com.dravorio.island.together.mi.R
import databinding.TipGiftBinding

/**
 * Shows a gift offer panel that logs an analytics event at setup, fades and overshoot-scales in on
 * show, and fades and shrinks out before the base dismiss runs. The dismissing flag guards both
 * animations, so overlapping show or dismiss calls are dropped until the running one ends. show,
 * dismiss and initView are final, so subclasses can only override onResult.
 */
open class TipGiftDialog(context: Context) : AppDialog(context, R.layout.nm_dialog_tip_gift_layout) {
    var dismissing = false

    /**
     * Call dismiss without check
     */
    private fun callBaseDismiss() {
        // Needed because the override returns early while dismissing is true.
        super.dismiss()
    }

    final override fun dismiss() {
        if (!dismissing) {
            dismissing = true
            binding.rootLayout.animate().alpha(DEFAULT_VALUE.toFloat())
            // The listener sits on the card animation, so the base dismiss waits until the card
            // has finished shrinking.
            binding.cardView.animate().scaleX(0.8f).scaleY(0.8f).alpha(DEFAULT_VALUE.toFloat())
                .setListener(object : AnimatorEvents {
                    override fun onAnimationEnd(animation: Animator) {
                        callBaseDismiss()
                        // Reset after the base dismiss so the instance can be shown again.
                        dismissing = false
                    }
                })
        }
    }

    /**
     * Setup widgets for display panel
     *
     * @param context has information of system
     */
    final override fun initView(context: Context) {
        // Logged each time initView runs, with data set to dialog_show.
        Analytics.logEvent("nm_tools_gift", mapOf("data" to "dialog_show"))
        binding.btContinue.setOnClickListener(DialogClickHandler(context, this, 4))
        binding.btCancel.setOnClickListener(DialogButtonClickListener(this, 2))
    }

    /**
     * Show panel
     */
    final override fun show() {
        if (!dismissing) {
            dismissing = true

            super.show()

            // DEFAULT_VALUE serves as alpha 0, so the panel starts transparent and fades to 1.
            binding.rootLayout.alpha = DEFAULT_VALUE.toFloat()
            binding.rootLayout.animate().alpha(1f)

            binding.cardView.apply {
                scaleX = 0.8f
                scaleY = 0.8f
                animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .alpha(1f)
                    .setInterpolator(OvershootInterpolator(4f))
                    .setListener(object : AnimatorEvents {
                        override fun onAnimationEnd(animation: Animator) {
                            dismissing = false
                        }
                    })
            }
        }
    }

    /**
     * Looks up a child view of the layout; throws when the layout lacks it
     */
    private fun <T : View> requireChild(id: Int): T =
        ViewBindings.findChildViewById<T>(this, id)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

    /**
     * Each lookup throws with the missing id's resource name. ivImg is only checked for presence,
     * and the dialog is passed as both the root and the last argument.
     */
    val binding: TipGiftBinding = run {
        val btCancel: AppCompatButton = requireChild(R.id.btCancel)
        val btContinue: AppCompatButton = requireChild(R.id.btContinue)
        val cardView: CardView = requireChild(R.id.cardView)
        requireChild<AppCompatImageView>(R.id.ivImg)
        TipGiftBinding(
            this,
            btCancel,
            btContinue,
            cardView,
            this@TipGiftDialog
        )
    }

    /**
     * Empty by default.
     */
    open fun onResult(gift: Boolean) {}

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
