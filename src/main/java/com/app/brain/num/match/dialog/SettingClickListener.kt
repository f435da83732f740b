/*
 * Routes taps in the settings dialog to its owner. The action code set in SettingDialog2.initView
 * decides whether the tap dismisses, calls the optional callback, or both. Each callback call is
 * skipped when callback is null.
 */
package com.app.brain.num.match.dialog

import android.view.View

internal class SettingClickListener(
    val owner: SettingDialog2,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                owner.callback?.onGame()
            }

            1 -> {
                owner.dismiss()
            }

            2 -> {
                owner.dismiss()
            }

            3 -> {
                // Reports isChecked as read when the click is handled; nothing here writes it to
                // preferences.
                owner.callback?.onMusicChanged(owner.binding.switchMusic.checked)
            }

            4 -> {
                owner.callback?.onSoundChanged(owner.binding.switchSound.checked)
            }

            5 -> {
                // Dismissal starts first, so onTutorial runs while the exit animation is still
                // playing.
                owner.dismiss()
                owner.callback?.onTutorial()
            }

            6 -> {
                owner.callback?.onRate()
            }

            7 -> {
                owner.callback?.onFeedback()
            }

            8 -> {
                owner.callback?.onPrivacy()
            }

            else -> {
                // Action 9 lands here, and so would any unmapped code.
                owner.callback?.onTerms()
            }
        }
    }
}
