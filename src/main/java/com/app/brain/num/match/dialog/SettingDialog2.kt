/*
 * Shows the settings panel with a fade and overshoot-scale entry and a fade-and-shrink exit, and
 * wires each row to SettingClickListener, which forwards to Callback2. The dismissing flag is
 * shared by show and dismiss: it is set while either animation runs and cleared in that
 * animation's onAnimationEnd. A second show or dismiss during a running animation is therefore
 * ignored. binding is built once at construction, and every other method reads views through it.
 */
package com.app.brain.num.match.dialog

import android.animation.Animator
import android.content.Context
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBindings
import animation.AnimatorEvents
import com.app.brain.num.match.ui.SwitchView
import com.app.brain.num.match.utils.AppConfigHelper
import com.app.sdk.AppRate
import com.dravorio.island.together.mi.R
import databinding.SettingBinding
import env.AppEnv

/**
 *  Setting dialog
 */
internal class SettingDialog2(context: Context) : AppDialog(context, R.layout.nm_dialog_setting_layout) {
    /**
     * Stays true from the start of an entry or exit animation until it ends. For example,
     * dismiss() called partway through the entry animation does nothing because the flag is still
     * set.
     */
    var dismissing = false
    var callback: Callback2? = null

    /**
     *  Call dismiss without check
     */
    private fun callBaseDismiss() {
        // Bypasses the animated override, which would see dismissing still set and return without
        // removing the dialog.
        super.dismiss()
    }

    override fun dismiss() {
        if (!dismissing) {
            dismissing = true
            // The background fades to alpha 0 while the card shrinks to 80 percent and fades. Only
            // the card animation carries the listener, so its end triggers the real dismiss.
            binding.rootLayout.animate().alpha(INITIAL_STATE.toFloat())
            binding.cardView.animate().scaleX(0.8f).scaleY(0.8f).alpha(INITIAL_STATE.toFloat())
                .setListener(object : AnimatorEvents {
                    override fun onAnimationEnd(animation: Animator) {
                        callBaseDismiss()
                        // Cleared after the base dismiss so the same instance can be shown again.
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
    override fun initView(context: Context) {
        // Giving the card its own listener makes it consume its own taps, so only taps outside the
        // card reach rootLayout and dismiss.
        binding.cardView.setOnClickListener(CancelClickListener(1))
        binding.rootLayout.setOnClickListener(SettingClickListener(this, 1))
        binding.btCancel.setOnClickListener(SettingClickListener(this, 2))
        binding.switchMusic.setOnClickListener(SettingClickListener(this, 3))
        binding.switchSound.setOnClickListener(SettingClickListener(this, 4))
        binding.llTutorial.setOnClickListener(SettingClickListener(this, 5))
        binding.llRate.setOnClickListener(SettingClickListener(this, 6))
        binding.llFeedback.setOnClickListener(SettingClickListener(this, 7))
        binding.llPrivacy.setOnClickListener(SettingClickListener(this, 8))
        binding.llTerm.setOnClickListener(SettingClickListener(this, 9))

        binding.llGame.apply {
            setOnClickListener(SettingClickListener(this@SettingDialog2, 0))
            // The game row is visible for only this one value of AppEnv.getChannel() and gone
            // for all others.
            if (AppEnv.getChannel() == "oppo") {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Show panel
     */
    override fun show() {
        if (!dismissing) {
            dismissing = true

            super.show()

            // Switch states are reloaded on every show. With no stored value, music starts off and
            // sound starts on.
            binding.switchMusic.checked = AppConfigHelper.getPrefs().readBoolean("setting_music_switch", false)
            binding.switchSound.checked = AppConfigHelper.getPrefs().readBoolean("setting_sound_switch", true)

            // INITIAL_STATE is used as an alpha, so 0 means fully transparent before the fade to
            // 1.
            binding.rootLayout.alpha = INITIAL_STATE.toFloat()
            binding.rootLayout.animate().alpha(1f)

            binding.cardView.apply {
                scaleX = 0.8f
                scaleY = 0.8f
                // OvershootInterpolator with tension 4 makes the card grow past full size before
                // settling at scale 1 from its starting 0.8.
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

            // Nothing in this class makes the rate row visible again, so once hidden it stays
            // hidden for later shows of the same instance.
            if (!AppRate.canRate()) binding.llRate.visibility = View.GONE
        }
    }

    /**
     * Looks up a child view of the layout; throws when the layout lacks it
     */
    private fun <T : View> requireChild(id: Int): T =
        ViewBindings.findChildViewById<T>(this, id)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

    /**
     * Lookups run once during construction, in order. Each one throws with the resource name if
     * the layout lacks that id.
     */
    val binding: SettingBinding = run {
        val btCancel: AppCompatButton = requireChild(R.id.btCancel)
        val cardView: CardView = requireChild(R.id.cardView)
        val llFeedback: LinearLayoutCompat = requireChild(R.id.llFeedback)
        val llGame: LinearLayoutCompat = requireChild(R.id.llGame)
        // llMusic and llSound are only checked for presence; their views are not kept in the
        // binding.
        requireChild<LinearLayoutCompat>(R.id.llMusic)
        val llPrivacy: LinearLayoutCompat = requireChild(R.id.llPrivacy)
        val llRate: LinearLayoutCompat = requireChild(R.id.llRate)
        requireChild<LinearLayoutCompat>(R.id.llSound)
        val llTerm: LinearLayoutCompat = requireChild(R.id.llTerm)
        val llTutorial: LinearLayoutCompat = requireChild(R.id.llTutorial)
        val switchMusic: SwitchView = requireChild(R.id.switchMusic)
        val switchSound: SwitchView = requireChild(R.id.switchSound)
        // The dialog is passed both as the root and again after cardView, so that binding slot
        // refers to the dialog view itself.
        SettingBinding(
            this,
            btCancel,
            cardView,
            this@SettingDialog2,
            llFeedback,
            llGame,
            llPrivacy,
            llRate,
            llTerm,
            llTutorial,
            switchMusic,
            switchSound
        )
    }

    /**
     * A interface work as callback
     */
    interface Callback2 {
        /**
         * SettingClickListener calls this for action 6. The remaining methods, in declaration
         * order, map to actions 0, 8, 7, 5, 9, 3 and 4.
         */
        fun onRate()

        fun onGame()

        fun onPrivacy()

        fun onFeedback()

        fun onTutorial()

        fun onTerms()

        fun onMusicChanged(enable: Boolean)

        fun onSoundChanged(enable: Boolean)
    }

    companion object {
        /**
         * Serves as the hidden alpha value in show and dismiss.
         */
        const val INITIAL_STATE = 0
    }
}
