/*
 * Starts an endless linear horizontal scroll of an image across the screen. As a Runnable it can
 * be posted to run after layout, when the view's width is known; before layout that width is 0.
 * Mode 0 moves left to right over 28 s, and any other mode moves right to left over 18.2 s. Each
 * cycle restarts from the start offset.
 */
package cn.weltalia.app.no.war

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView
import com.tjbaobao.framework.utils.DeviceUtil

class ImageScrollRunnable(val imageView: AppCompatImageView,val mode: Int): Runnable {
    override fun run() {
        when (mode) {
            0 -> { // 从左到右
                // Travels from one image width left of the layout position to the screen width;
                // e.g. width 300 on a 1080 px screen covers 1380 px in 28 s, about 49 px per
                // second.
                val animatorLeftRight = ObjectAnimator.ofFloat(
                    imageView,
                    "translationX",
                    -imageView.width.toFloat(),
                    DeviceUtil.getScreenWidth().toFloat()
                )
                animatorLeftRight.setDuration(28000)
                animatorLeftRight.repeatCount = ValueAnimator.INFINITE
                animatorLeftRight.repeatMode = ValueAnimator.RESTART
                animatorLeftRight.interpolator = LinearInterpolator()
                animatorLeftRight.start()
            }
            else -> { // 从右到左
                // Covers the same 1380 px from the example in 18.2 s, about 76 px per second, so
                // this direction is faster.
                val animatorRightLeft = ObjectAnimator.ofFloat(
                    imageView,
                    "translationX",
                    imageView.width.toFloat(),
                    -DeviceUtil.getScreenWidth().toFloat()
                )
                animatorRightLeft.setDuration(18200)  // 调整速度
                animatorRightLeft.repeatCount = ValueAnimator.INFINITE
                animatorRightLeft.repeatMode = ValueAnimator.RESTART
                animatorRightLeft.interpolator = LinearInterpolator()
                animatorRightLeft.start()
            }
        }
    }

}
