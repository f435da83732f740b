/*
 * Draws white connector lines, each ending in a triangular head, and lets each one fade in.
 * addArrow builds a curved line path and a triangle at endPt, then stores both as one ArrowShape
 * in arrows. When showAnim is on, a 580 ms decelerating animator sends its updates to
 * LineArrowUpdateListener with that arrow and this view; otherwise the arrow's alpha is set to 1
 * and a redraw is posted. onDraw reuses one paint, setting each arrow's alpha and switching
 * between stroke for the line and fill for the head. setShowAnim only affects arrows added after
 * it is called.
 */
package cn.weltalia.app.no.war.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.core.view.ViewCompat

import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.Tools

class LineArrowView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    // 存储多个箭头的Path和它们的动画进度
    val arrows = mutableListOf<ArrowShape>()
    private val paint = Paint()
    /**
     * Head size follows screen height: a 2000 px tall screen gives 60 px.
     */
    private val arrowSize = DeviceUtil.getScreenHeight()*0.03f // 箭头大小
    private var showAnim=true

    init {
        paint.color = Color.WHITE
        paint.isAntiAlias = true
        paint.strokeWidth = Tools.dpToPx(3f)
        paint.style = Paint.Style.FILL // 箭头需要填充
    }

    // 封装箭头的线和箭头头部Path
    inner class ArrowShape(
        val linePath: Path,
        val arrowPath: Path
    ) {
        /**
         * Stays 0, so the arrow is invisible, until something raises it; onDraw maps it to 0–255,
         * so 0.5 draws at alpha 127.
         */
        var alpha:Float = 0f // 透明度0-1

        init {
            PathMeasure(linePath, false) // 测量线的长度
        }
    }



    /**
     * 添加一个新箭头
     * @param startPt 起点
     * @param endPt 终点
     * @param leftOrRight 偏移方向系数
     */
    fun addArrow(startPt: android.graphics.PointF, endPt: android.graphics.PointF, leftOrRight:Int) {
        // Every corner offset below is scaled by this value. For example, arrowSize 60 with
        // leftOrRight -1 gives -60, which moves the corner points by -60 in both x and y.
        val arrowYOffset=arrowSize*leftOrRight
        // 生成带圆角的折线Path
        val linePath = Path()
        // The line starts on the start column but at the end row, then curves to a point on the
        // start row that is shifted by the offset.
        linePath.moveTo(startPt.x, endPt.y)
        //画一个下边左上弧度的正方形一半
        linePath.quadTo(startPt.x, startPt.y+arrowYOffset, startPt.x+arrowYOffset, startPt.y+arrowYOffset)
        linePath.lineTo(endPt.x-arrowYOffset, endPt.y +arrowYOffset)

        //在endPt处添加一个右下弧度的正方形一半，圆角半径为arrowYOffset
        linePath.quadTo(endPt.x, endPt.y
                +arrowYOffset, endPt.x, endPt.y)



        // 生成箭头Path（箭头头部在终点）
        val arrowPath = Path()
        //画一个等腰三角形，底边长为arrowHeadSize
        val arrowHeadSize = arrowSize * 0.8f  // 箭头大小为箭头尺寸的80%
        arrowPath.moveTo(endPt.x, endPt.y)          // 起点
        arrowPath.lineTo(endPt.x - arrowHeadSize / 2, endPt.y ) // 左下
        // The base is arrowHeadSize wide on endPt's row and the apex sits √0.5 × arrowHeadSize
        // above it. With arrowSize 60 the head is 48, so the base is 48 px and the apex is about
        // 33.9 px up.
        arrowPath.lineTo(endPt.x, endPt.y - Math.sqrt(0.5 * arrowHeadSize * arrowHeadSize).toFloat())          // 顶点
        arrowPath.lineTo(endPt.x + arrowHeadSize / 2, endPt.y ) // 右下
        arrowPath.lineTo(endPt.x, endPt.y)          // 回到起点，闭合路径

        // 创建箭头对象
        val arrow =ArrowShape(linePath,arrowPath)
        // Arrows are only ever added here, so every earlier arrow keeps being redrawn on each
        // frame.
        arrows.add(arrow)

        // 为每个箭头创建独立的动画
        if(showAnim){
            ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 580
                interpolator = android.view.animation.DecelerateInterpolator() // 减速插值器
                addUpdateListener(LineArrowUpdateListener(arrow, this@LineArrowView))
                start()
            }
        }else{
            arrow.alpha = 1f
            ViewCompat.postInvalidateOnAnimation(this)
        }


    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 绘制所有箭头
        arrows.forEach { arrow ->
            // 设置当前箭头的透明度
            paint.alpha = (arrow.alpha * 255).toInt()

            // 1. 绘制线
            paint.style = Paint.Style.STROKE
            canvas.drawPath(arrow.linePath, paint)

            // 2. 绘制箭头（填充）
            paint.style = Paint.Style.FILL
            canvas.drawPath(arrow.arrowPath, paint)
        }
    }

    /**
     * 设置是否显示动画
     */
    fun setShowAnim(show: Boolean) {
        // Arrows that already exist keep their current alpha and animation.
        showAnim = show
    }

    companion object{
        const val zero=0
    }
}
