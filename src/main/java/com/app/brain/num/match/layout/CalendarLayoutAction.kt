/*
 * Runnable that adjusts a CalendarLayout after it has a size. Index 0 sizes the header, footer and
 * large-screen panel from the layout's measured height and width, then may show the calendar tip
 * dialog. Any other index moves the layout one full width to the right. Because it reads measured
 * sizes, it has to run after layout; with zero heights the header and footer would collapse to 0.
 */
package com.app.brain.num.match.layout

import android.view.ViewGroup
import com.app.brain.num.match.dialog.CalendarTipDialog
import com.app.brain.num.match.utils.AppConfigHelper
import com.app.core.tools.AppTools
import env.AppEnv
import kotlin.math.min
import kotlin.math.roundToInt

class CalendarLayoutAction(
    private val layout: CalendarLayout,
    private val index: Int
) : Runnable  {

    override fun run() {
        val binding = layout.viewBinding
        when (index) {
            0 -> {
                val totalHeight = layout.height
                val headerLayoutParams = binding.conTop.layoutParams as ViewGroup.MarginLayoutParams

                // 将 layout 高度 * 0.32
                val newHeaderHeight = (totalHeight * 0.32).toInt()

                // 定义 header 的自适应高度上限（适配大屏）
                val scale = if (AppTools.isLargeScreen()) 1.28f else 1f
                // The cap is 220 dp, or 281.6 dp on large screens, plus the status bar. At density
                // 3 with a 72 px bar that is 660 + 72 = 732 px, so min(640, 732) keeps 640.
                val headerMaxHeight = AppTools.dpToPx(scale * 220f).toInt() + AppTools.getStatusBarHeight()

                // 将 newHeaderHeight 和 headerMaxHeight 进行对比，取小的那个
                headerLayoutParams.height = min(newHeaderHeight, headerMaxHeight)
                binding.conTop.layoutParams = headerLayoutParams

                // footer 高度取日历高度与 layout 高度 * 0.43 中较小的那个
                val footerLayoutParams = binding.scrollView.layoutParams
                // For example, 2000 × 0.43 = 860; with a calendar 900 px tall the footer becomes
                // 860.
                val newFooterHeight = (totalHeight * 0.43f).toInt()
                val calculateFooterHeight = min(
                    binding.calendarView.height,
                    newFooterHeight
                )
                footerLayoutParams.height = calculateFooterHeight
                binding.scrollView.layoutParams = footerLayoutParams

                if (AppTools.isLargeScreen()) {
                    val panelLayoutParams = binding.llCalendarBox.layoutParams
                    val context = AppEnv.getContext()
                    // The panel is 80% of the screen width; when no metrics are available it falls
                    // back to 1080, which gives 864 px.
                    panelLayoutParams.width = ((context?.resources?.displayMetrics?.widthPixels ?: 1080) * 0.8f).roundToInt()
                    binding.llCalendarBox.layoutParams = panelLayoutParams
                }

                val prefs = AppConfigHelper.getPrefs()
                // Defaults to true, and this runnable never writes the flag, so the dialog appears
                // on every run until something stores false.
                val isNeedTip = prefs.readBoolean("can_show_calendar_tip", true)
                if (isNeedTip) {
                    val dialog = CalendarTipDialog(layout.context)
                    dialog.show()
                }
            }

            else -> {
                // With translationX equal to its own width, the layout sits just off-screen to the
                // right.
                layout.translationX = layout.width.toFloat()
            }
        }
    }

}
