/*
 * Handles taps on two game-screen buttons, picked by mode: mode 0 spends a hint, and any other
 * mode opens the ranking dialog. The hint count is stored in preferences under
 * "game_tools_tip_num" and mirrored as the tools button text. When the count runs out, the player
 * gets a rewarded video, or an instant refill to 3 when AppEnv reports ad-free. While
 * layout.noNumberMatchShown is set, hints are free and a hand pointer is animated toward the
 * add-number button.
 */
package com.app.brain.num.match.layout

import analytics.Analytics
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.view.View
import android.widget.Toast
import com.app.ad.AppAd
import com.app.brain.num.match.dialog.GameLayoutCallback
import com.app.brain.num.match.dialog.RankingDialog
import com.app.brain.num.match.utils.AppConfigHelper
import com.app.brain.num.match.utils.ClickThrottle
import com.app.brain.num.match.utils.PrefsStore
import com.dravorio.island.together.mi.R
import env.AppEnv

class GameToolsClickListener(val layout: GameLayout, val context: Context, val mode: Int) : View.OnClickListener {
    @SuppressLint("SetTextI18n")
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                // Ignore taps that follow the previous one within 550 ms
                val currentTimeMillis = System.currentTimeMillis()
                val elapsed = currentTimeMillis - ClickThrottle.lastClickTime
                val isFastClick: Boolean
                // Only accepted taps update lastClickTime, and it is shared through ClickThrottle.
                // For example, with the last accepted tap at 1000, a tap at 1300 is dropped and
                // one at 1600 passes. An elapsed value of zero or below is never treated as fast.
                if (0L < elapsed && elapsed < 550L) {
                    isFastClick = true
                } else {
                    ClickThrottle.lastClickTime = currentTimeMillis
                    isFastClick = false
                }
                if (isFastClick) return
                val binding = layout.viewBinding
                val gameView = binding.gameView
                val config = gameView.config
                val tipNum = AppConfigHelper.getToolTipNum()
                val tools = binding.btTip
                val addNum = binding.btAddNumber
                // The refill or ad path runs only when the count is zero or below and no hand
                // prompt is showing. With the prompt showing, the else branch gives a hint without
                // charging for it.
                if (tipNum <= 0 && !layout.noNumberMatchShown) {
                    if (AppEnv.isAdFree()) {
                        AppConfigHelper.getPrefs().saveIntAsync(3, "game_tools_tip_num")
                        tools.setText("3")
                    } else if (!AppAd.showVideo(context, "tip", GameLayoutCallback(layout, config))) {
                        run { Toast.makeText(context, context.getString(R.string.nm_no_ads_tip), Toast.LENGTH_SHORT).show() }
                        run { Analytics.logEvent("nm_tools_tip", mapOf("mode" to "${layout.getMode()}_fail", "level_fail" to config.level)) }
                    }
                } else {
                    // When canTip is false the tap does nothing, with no sound and no change to
                    // the count.
                    if (gameView.canTip()) {
                        // A hint that could not be applied costs nothing. Instead it shakes the
                        // add-number button sideways through 0, 20, -20, 20, 0 pixels over 680 ms
                        // and plays the error sound.
                        if (gameView.tip()) {
                            if (!layout.noNumberMatchShown) {
                                val newTipNum = tipNum - 1
                                AppConfigHelper.getPrefs().saveIntAsync(newTipNum, "game_tools_tip_num")
                                // For example, tipNum 1 saves 0 and shows "AD", so the next tap
                                // takes the refill or ad path.
                                if (newTipNum == 0) {
                                    tools.setText("AD")
                                } else {
                                    tools.setText(newTipNum.toString())
                                }
                            }
                            layout.mSoundPoolPlayer.play(R.raw.snd_hint_apply)
                        } else {
                            val shakeAnimator = ValueAnimator.ofFloat(0f, 20f, -20f, 20f, 0f)
                            shakeAnimator.duration = 680L
                            shakeAnimator.addUpdateListener(ShakeUpdateListener(addNum, 1))
                            shakeAnimator.start()
                            layout.mSoundPoolPlayer.play(R.raw.snd_number_error)
                        }
                    }
                }
                // Runs after every branch above, whether or not a hint was applied.
                if (layout.noNumberMatchShown) {
                    val hand = binding.ivGameHand
                    hand.visibility = View.VISIBLE
                    val pos = IntArray(2)
                    addNum.getLocationOnScreen(pos)
                    val point = PointF(pos[0].toFloat(), pos[1].toFloat())
                    // getLocationOnScreen gives the top-left corner, so adding half the size aims
                    // at the centre. A button at (100, 800) that is 120 by 120 gives (160, 860).
                    point.offset(addNum.width / 2f, addNum.height / 2f)
                    layout.animateHandTo(point, GameLayoutHandEnd)
                }
            }

            else -> {
                // Records "nm_ranking" as true and clears the badge dot before opening the dialog.
                layout.mSoundPoolPlayer.play(R.raw.btn_tap)
                PrefsStore.redDotStore.saveBooleanAsync("nm_ranking", true)
                layout.viewBinding.ivGameRanking.setShowDot(false)
                RankingDialog(context).show("main")
            }
        }
    }
}
