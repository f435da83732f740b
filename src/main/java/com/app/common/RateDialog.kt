/*
 * Decides when to ask the user for a rating and shows a full-screen rating dialog that cannot be
 * cancelled. checkAndShow reads the last saved rating, the last show date, the active-day count
 * and a stored tier marker from PrefStore. When it decides to prompt, it calls showDialog, which
 * builds the dialog with a listener that saves the chosen rating and then records today's date.
 * After the first prompt, each further one needs at least ten plays and a new active-day tier. The
 * tier key it uses depends on whether a rating of 1 to 3 was already saved. The dialog wires its
 * views in onCreate and starts a looping hand animation the first time its window gains focus.
 */
package com.app.common

import analytics.Analytics
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.app.core.tools.PrefStore
import com.dravorio.island.together.mi.R
import util.logInfo
import util.pairToMap
import java.util.Calendar

/**
 * The rating leaves this dialog only through listener, which the companion sets to save it.
 */
class RateDialog(
    context: Context
) : Dialog(context, R.style.CommonDialog) {

    // Receives the rating chosen by the user
    fun interface RateListener {
        fun onRate(rateNum: Int)
    }

    companion object {

        /**
         * checkAndShow stops prompting for good once this value is above 3. Values 1 to 3 switch
         * it to the second tier key.
         */
        internal fun saveRateNum(rateNum: Int) {
            PrefStore.putInt("app_common_rate_last_rate_num", rateNum)
        }

        /**
         * Builds a zero-padded year-month-day string in local time. Calendar months are 0-based,
         * hence the +1. Equal strings mean the same calendar day.
         */
        private fun getDate(): String {

            val calendar = Calendar.getInstance()
            val year = calendar[Calendar.YEAR]
            val month = calendar[Calendar.MONTH] + 1
            val day = calendar[Calendar.DAY_OF_MONTH]

            return String.format("%04d-%02d-%02d", year, month, day)
        }

        /**
         * The date is written after show(), so the once-per-day check in checkAndShow compares
         * later calls against this day.
         */
        private fun showDialog(context: Context) {

            RateDialog(context).apply {

                listener = RateListener { saveRateNum(it) }
            }.show()

            PrefStore.putString("app_common_rate_last_show_date", getDate())
        }

        /**
         * Returns true only when it showed the dialog. The checks run in order: a saved rating
         * above 3, fewer than 3 plays, already shown today, never shown before, then the
         * active-day tiers. Example: no saved rating, 12 plays, 5 active days and a stored range
         * of 3 match the 4..7 band because 3 < 4. The range becomes 4 and the dialog shows. A
         * later call at 6 active days finds range 4, which is not < 4, and returns false.
         */
        fun checkAndShow(context: Context, gamePlayNum: Int): Boolean {

            // -1 means no rating has ever been saved.
            val lastRateNum = PrefStore.getInt("app_common_rate_last_rate_num", -1)

            if (lastRateNum > 3) {
                logInfo("【评分】之前评分超过3分，不再显示弹窗")
                return false
            } else if (gamePlayNum < 3) {
                // 不到3关，不弹窗口
                return false
            }

            // null means the dialog has never been shown, so the first call from the third play on
            // shows it without the ten-play or tier checks.
            val lastDate = PrefStore.getString("app_common_rate_last_show_date", null)
            if (lastDate == getDate()) {
                // 一天最多显示一次
                return false
            } else if (lastDate == null) {
                showDialog(context)
                return true
            }

            // No positive rating saved yet. The bands start at exactly 3 active days and use the
            // first tier key.
            if (lastRateNum <= 0) {

                if (gamePlayNum >= 10) {
                    val activeDays = PrefStore.getInt("app_sdk_active_days", 0)
                    val rateRange =
                        PrefStore.getInt("app_common_rate_rate_range", -1)

                    // Each branch writes its band's lower bound as the marker, so a band can
                    // trigger at most once, and once a marker is written no earlier band can match
                    // again.
                    if (activeDays == 3
                        && rateRange < 3
                    ) {
                        PrefStore.putInt(
                            "app_common_rate_rate_range",
                            3
                        )
                        showDialog(context)
                        // 安装后活跃3天，并且允许评分的活跃时间范围没有跨越3天
                        return true
                    } else if (activeDays in 4 until 8
                        && rateRange < 4
                    ) {
                        PrefStore.putInt(
                            "app_common_rate_rate_range",
                            4
                        )
                        showDialog(context)
                        // 安装后活跃4~7天，并且允许评分的活跃时间范围没有跨越4~7天
                        return true
                    } else if (activeDays in 8 until 15
                        && rateRange < 8
                    ) {
                        PrefStore.putInt(
                            "app_common_rate_rate_range",
                            8
                        )
                        showDialog(context)
                        // 安装后活跃8~14天，并且允许评分的活跃时间范围没有跨越8~14天
                        return true
                    } else if (activeDays in 15 until 31
                        && rateRange < 15
                    ) {
                        PrefStore.putInt(
                            "app_common_rate_rate_range",
                            15
                        )
                        showDialog(context)
                        // 安装后活跃15~30天，并且允许评分的活跃时间范围没有跨越15~30天
                        return true
                    } else if (activeDays in 31 until 61
                        && rateRange < 31
                    ) {
                        PrefStore.putInt(
                            "app_common_rate_rate_range",
                            31
                        )
                        showDialog(context)
                        // 安装后活跃31~60天，并且允许评分的活跃时间范围没有跨越31~60天
                        return true
                    } else if (activeDays > 60
                        && rateRange < 60
                    ) {
                        PrefStore.putInt(
                            "app_common_rate_rate_range",
                            60
                        )
                        showDialog(context)
                        // 安装后活跃60天以上，并且允许评分的活跃时间范围没有跨越60天以上
                        return true
                    }
                }
            } else {

                // A rating of 1 to 3 was saved. This uses a separate _v2 marker with bands
                // starting at 8 active days, so markers written before the rating do not block
                // these prompts.
                if (gamePlayNum >= 10) {
                    val activeDays = PrefStore.getInt("app_sdk_active_days", 0)
                    val rateRange =
                        PrefStore.getInt(
                            "app_common_rate_rate_range_v2",
                            -1
                        )

                    if (activeDays in 8 until 31
                        && rateRange < 8
                    ) {
                        PrefStore.putInt(
                            "app_common_rate_rate_range_v2",
                            8
                        )
                        showDialog(context)
                        // 安装后活跃8~30天，并且新允许评分的活跃时间范围没有跨越8~30天
                        return true
                    } else if (activeDays in 31 until 61
                        && rateRange < 31
                    ) {
                        PrefStore.putInt(
                            "app_common_rate_rate_range_v2",
                            31
                        )
                        showDialog(context)
                        // 安装后活跃31~60天，并且新允许评分的活跃时间范围没有跨越31~60天
                        return true
                    } else if (activeDays > 60
                        && rateRange < 60
                    ) {
                        PrefStore.putInt(
                            "app_common_rate_rate_range_v2",
                            60
                        )
                        showDialog(context)
                        // 安装后活跃60天以上，并且新允许评分的活跃时间范围没有跨越60天以上
                        return true
                    }
                }
            }

            // Also reached when there are fewer than 10 plays or no band matches the current
            // active days and marker.
            return false
        }
    }

    /**
     * Set before show(). While it is null, this class passes the chosen rating nowhere.
     */
    var listener: RateListener? = null

    /**
     * Looked up on first access, which must come after setContentView in onCreate.
     */
    val btRate by lazy { findViewById<TextView>(R.id.btRate) }
    val tvTip by lazy { findViewById<TextView>(R.id.tvTip) }
    val ratingBar by lazy { findViewById<RatingBar>(R.id.ratingBar) }
    val ivHand by lazy { findViewById<ImageView>(R.id.ivHand) }

    var rated = false

    /**
     * Runs from 1 to 6. It is configured and started only in onWindowFocusChanged, and each frame
     * goes to RateProgressAnimatorListener along with this dialog.
     */
    val handAnimator = ValueAnimator.ofFloat(1f, 6f)

    private var firstFocus = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Together with the next line, the dialog can be closed only through its own views.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        setContentView(R.layout.app_common_dialog_rate_layout)

        // Stretches the window to fill the screen. window!! relies on the dialog having a window
        // at this point.
        val attributes = window?.attributes
        attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }
        window!!.attributes = attributes

        // The close icon and the rate button share one listener class and are told apart by codes
        // 0 and 1.
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(RateDialogClickListener(this, 0))
        btRate.setOnClickListener(RateDialogClickListener(this, 1))

        btRate.visibility = View.INVISIBLE

        // Whole-star steps, and the user can change the value.
        ratingBar.stepSize = 1f
        ratingBar.setIsIndicator(false)
        ratingBar.visibility = View.VISIBLE
        ratingBar.setOnTouchListener(RateDialogTouchListener(this))
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs only on the first focus gain, so later focus changes neither restart the animator
        // nor add a second update listener.
        if (firstFocus && hasFocus) {
            firstFocus = false
            ivHand.visibility = View.VISIBLE
            handAnimator.apply {
                duration = 1200L
                // -1 is ValueAnimator.INFINITE, so the animation repeats until it is cancelled.
                repeatCount = -1
                repeatMode = ValueAnimator.RESTART
                addUpdateListener(RateProgressAnimatorListener(this@RateDialog))
                start()
            }
        }
    }

    override fun show() {
        super.show()
        // Every show, including direct show() calls outside checkAndShow, logs a show analytics
        // event.
        Analytics.logEvent("umeng", "app_common_rate", pairToMap("data" to "show"))
    }
}
