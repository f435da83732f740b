/*
 * Draws a full-screen overlay with highlighted shapes cut into it and decides which touches fall
 * through to the views beneath. onDraw paints the overlay colour, then draws every rectangle in
 * rectFList with the SRC_OUT xfermode so those areas replace the overlay. onTouchEvent uses the
 * same list to let touches inside a shape pass and to swallow the rest. Callers fill rectFList and
 * cantClickRectFList directly, then call clearRects to empty both and request a redraw.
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
import android.view.MotionEvent
import android.view.View

import androidx.core.view.ViewCompat

class CourseLayerBgView(context: Context, attr: AttributeSet?) : View(context, attr, 0) {
    private val bgColor = Color.parseColor("#c0000000")
    private val paint = Paint()


    // 重点！
    // 从源图形和目标图形重叠的地方，向图像（源图像或目标图像）的反方向擦除。
    // 若有目标图像B，源图像A，PorterDuff既不画目标图像B，也不画源图像A。最后就只剩源图像A，不与目标图像B重叠的部分。
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
    var oval = false//是否圆形
    //圆角矩形 圆角半径
    var rectFRadius: Float = 0f

    val rectFList: MutableList<RectF> = ArrayList()
    val cantClickRectFList: MutableList<RectF> = ArrayList()//不可点击的区域

    fun clearRects() {
        rectFList.clear()
        cantClickRectFList.clear()
        ViewCompat.postInvalidateOnAnimation(this)

    }

    init {
        paint.color = Color.parseColor("#002038");
        // Software layer so the xfermode composes against the overlay just drawn into this view's
        // own bitmap.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    var canTouch: Boolean = true

    override fun onDraw(canvas: Canvas) {
        if (hasBg) {
            paint.color = bgColor
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
            paint.xfermode = xfermode
            // One radius is shared by all rectangles; in oval mode it comes from the view, not
            // from each rectangle, e.g. a 1080x1920 view gives 540.
            val radius = if (oval) {
                (width.coerceAtMost(height)) / 2.0f
            } else {
                rectFRadius
            }
            paint.color = Color.parseColor("#002038")
            for (rectF in rectFList) {
                canvas.drawRoundRect(rectF, radius, radius, paint)
            }
        }
    }

    interface TouchListener

    // 不保存监听器，触摸结果只由 onTouchEvent 的返回值决定
    var onTouchListener: TouchListener?
        get() = null
        set(value) {}

    /**
     * Returning true consumes the event and false lets it reach views below. With canTouch off
     * everything is blocked, with no rectangles everything passes, and a touch inside a
     * highlighted rectangle passes unless it also lies in a cantClickRectFList area.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        if (!canTouch) {
            return true
        }
        val x = event.x
        val y = event.y
        if (rectFList.isEmpty()) {
            return false

        } else {
            for (rectF in rectFList) {
                if (rectF.contains((x), (y))) {
                    for (rectF in cantClickRectFList) {
                        if (rectF.contains((x), (y))) {
                            return true
                        }
                    }
                    return false
                }
            }
            return true
        }
    }

    var hasBg: Boolean = true
        set(value) {
            field = value
            ViewCompat.postInvalidateOnAnimation(this)
        }
}
