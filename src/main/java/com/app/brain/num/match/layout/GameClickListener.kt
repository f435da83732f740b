/*
 * Handles the game screen's buttons, with the index choosing the action: 0 adds numbers, 1 starts
 * a game, 2 resets, 3 force-finishes in debug builds, and any other index toggles night mode. Each
 * action reports through layout.listener where one is set. The sounds come from the layout's
 * mSoundPoolPlayer, which must be set before these taps.
 */
package com.app.brain.num.match.layout

import android.view.View
import com.app.brain.num.match.utils.AppConfigHelper
import com.app.core.tools.AppTools
import com.dravorio.island.together.mi.R
import env.AppEnv

class GameClickListener(
    private val layout: GameLayout,
    private val index: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                val binding = layout.viewBinding
                val config = binding.gameView.config
                // Both checks must pass: a positive allowance in the config and
                // gameView.canAddNumber().
                if (config.addNumber > 0) {
                    val gameView = binding.gameView
                    if (gameView.canAddNumber()) {
                        gameView.addNumber(true)
                        layout.mSoundPoolPlayer.playSound(R.raw.scanning)
                        // config.addNumber is read after addNumber(true), so the label shows the
                        // count as that call left it.
                        binding.addNumberText.text = config.addNumber.toString()
                        layout.mSoundPoolPlayer.playSound(R.raw.snd_number_add)
                        // 正在显示加数引导时，停止引导动画并隐藏引导
                        if (layout.isShowAddGuide) {
                            layout.isShowAddGuide = false
                            val guideAnimator = layout.guideAnimator
                            guideAnimator.cancel()
                            guideAnimator.removeAllListeners()
                            guideAnimator.removeAllUpdateListeners()
                            binding.addGuideHand.visibility = View.GONE
                            binding.addGuideTip.visibility = View.GONE
                        }
                    }
                }
            }

            1 -> {
                layout.listener?.onGameStart()
            }

            2 -> {
                layout.mSoundPoolPlayer.playSound(R.raw.btn_tap)
                layout.listener?.onGameReset()
            }

            3 -> {
                // Debug builds only; in release builds this tap does nothing.
                if (AppEnv.isDebug()) {
                    layout.viewBinding.gameView.forceFinish()
                }
            }

            else -> {
                // The double-click guard stops two quick taps from flipping the mode twice and
                // cancelling each other out.
                if (!AppTools.isDoubleClick()) {
                    val prefs = AppConfigHelper.getPrefs()
                    val isNight = prefs.readBoolean("is_night", false)
                    // For example, a stored false becomes true, which is saved asynchronously and
                    // shows the light icon; the next tap reverses both.
                    val nightFlag = !isNight
                    prefs.saveBooleanAsync("is_night", nightFlag)
                    if (nightFlag) {
                        layout.viewBinding.nightIcon.setImageResource(R.drawable.nm_ic_light)
                    } else {
                        layout.viewBinding.nightIcon.setImageResource(R.drawable.nm_ic_night)
                    }
                    // After the toggle, onGameEnd is the only callback reported.
                    layout.listener?.onGameEnd()
                }
            }
        }
    }

}
