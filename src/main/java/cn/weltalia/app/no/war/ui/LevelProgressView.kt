/*
 * Draws a pill-shaped horizontal progress bar split into ten equal segments. onDraw paints the
 * whole track, then in an offscreen layer paints a full-width rounded bar in the progress colour
 * and erases everything right of width × progress, so the filled part keeps its rounded left end.
 * After the layer is merged, nine divider bars are drawn over both. setProgress stores the
 * fraction without clamping and schedules a redraw.
 */
package cn.weltalia.app.no.war.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.view.ViewCompat

class LevelProgressView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    // 轨道颜色（背景色）
    private val trackColor = Color.parseColor("#A0D4DA")

    // 进度颜色（填充色）
    private val progressColor = Color.parseColor("#61D33B")

    // 分割线颜色（10个分割块）
    private val dividerColor = Color.parseColor("#E2FCFF")

    private val paint = Paint()
    private var progress = 0.5f // 0.0-1.0
    private val segmentCount = 10 // 固定10个区域

    // 清除画笔（用于镂空效果）
    private val clearPaint = Paint().apply {
        // 设置镂空模式
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }

    // 用于绘制的矩形
    private val rect = RectF()

    init {
        paint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        rect.set(0f, 0f, width.toFloat(), height.toFloat())

        // 1. 绘制完整轨道（背景色）
        paint.color = trackColor
        canvas.drawRoundRect(rect, height / 2f, height / 2f, paint)

        // 2. 使用saveLayer创建独立的绘制图层，实现镂空效果
        val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)

        // 3. 绘制进度颜色（固定从左侧开始，根据progress值显示长度）
        paint.color = progressColor
        canvas.drawRoundRect(rect, height / 2f, height / 2f, paint)

        // 4. 擦除右侧超出进度的部分（镂空效果）
        rect.set(width * progress, 0f, width.toFloat(), height.toFloat())
        canvas.drawRect(rect, clearPaint)

        // 恢复画布，合并图层
        canvas.restoreToCount(saveCount)

        // 5. 绘制分隔线（10个区域分隔）
        paint.color = dividerColor
        // Width 300 gives segments of 30, so the dividers are centred at 30, 60 … 270, each
        // spanning x ± 2.
        val segmentWidth = width.toFloat() / segmentCount

        // 绘制分隔线（从第1条到第9条，共9条线分隔10个区域）
        for (i in 1 until segmentCount) {
            val x = i * segmentWidth
            // 使用矩形绘制有一定宽度的分割线（4像素宽）
            rect.set(x - 2f, 0f, x + 2f, height.toFloat())
            canvas.drawRect(rect, paint)
        }
    }

    /**
     * 设置进度并触发重绘
     * @param value 进度值（0.0-1.0）
     */
    fun setProgress(value: Float) {
        progress = value
        ViewCompat.postInvalidateOnAnimation(this)
    }
}
