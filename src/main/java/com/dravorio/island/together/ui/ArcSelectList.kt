/*
 * Shows text labels spread around a large circle whose centre lies far below the view, so a
 * horizontal drag turns the labels along an arc and the label at the top centre is the selection.
 * Touches go to a FlingScroller, whose listener writes the scrolled distance into scrollOffset and
 * redraws, and onDraw turns that offset into a rotation angle. Geometry lives in CanvasInfo2,
 * which is created on the first draw, when the scroller is also first configured. When scrolling
 * stops, the view animates back to the nearest whole item, and a touch fades in a tinted ring.
 */
package com.dravorio.island.together.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import app.game.FlingScroller
import app.model.TextHolder

import com.app.core.tools.AppTools
import com.dravorio.island.together.theme.AppTheme

public class ArcSelectList @JvmOverloads constructor(context: Context,attrs: AttributeSet?): View(context, attrs) {
    //#region Button Draw
    private val backgroundPaint = Paint().apply {
        isAntiAlias = true
        alpha = 0
    }
    val textPaint = Paint().apply {
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
        color = AppTheme.currentTheme.base.iconColor()
    }

    private val strokePaint = Paint().apply {
        color = AppTheme.currentTheme.base.accentColor()
        alpha = 100
        strokeJoin = Paint.Join.ROUND
    }

    fun getPosition():Int{
        // Rounds the scrolled item count to the nearest item. An offset of -1.6 item widths gives
        // 1.6+0.5=2.1, so index 2, while -0.4 gives 0.4, truncated to 0. Out-of-range results are
        // clamped to the first or last index. The method reads canvasInfo, so it only works after
        // the first draw.
        val index = ((-scrollOffset/canvasInfo.itemWidth)+if((-scrollOffset/canvasInfo.itemWidth)>0.5f) 0.5f else 0f).toInt()
        if(index<0) return 0
        if(index>=items.size) return items.size-1
        return index
    }

    public fun getSelectInfo(): TextHolder {
        // Assumes items is not empty.
        return items[getPosition()]
    }

    private val scroller = FlingScroller(context).apply {
        scrollRatio = 0.5f
    }
    inner class SelectListener : FlingScroller.FlingListener(){
        override fun onStateChanged(state: Int) {}
        override fun onScrolled(distance: Float, velocity: Float, deltaVelocity: Float) {
            scrollOffset = distance
            this@ArcSelectList.invalidate()
        }

        override fun onFling(velocityX: Float, velocityY: Float) {}
        override fun onStopped(position: Int) {
            onSettled(position)
        }
        /**
         * Ignores the position argument and recomputes the target from scrollOffset, then animates
         * to -index*itemWidth. Any running animation is cancelled first, so only one animation
         * drives the offset.
         */
        override fun onSettled(position: Int) {
            // snap back to the nearest item
            val target = PointF(-getPosition()*canvasInfo.itemWidth, 0f)
            scroller.animator?.cancel()
            scroller.ScrollAnimator(target).start()
        }
    }
    //#endregion
    //#region Settings
    fun setData(list: List<TextHolder>){
        // Appends rather than replaces. The scroller bounds are rebuilt from items.size on the
        // next draw.
        items.addAll(list)
        invalidate()
    }

    private val items = ArrayList<TextHolder>()
    private val arcAngle = 260f

    public fun setLocation(location: Int){
        // Index 0 and out-of-range values are ignored. Before the first draw there is no item
        // width to convert with, so the index is kept in pendingLocation.
        if(location > 0 && location < items.size){
            if(::canvasInfo.isInitialized){
                scrollOffset = -location*canvasInfo.itemWidth
                invalidate()
            }else{
                pendingLocation = location
            }
        }
    }

    public fun drawCenteredText(canvas: Canvas, text: String, rect: RectF, paint: Paint){
        val fontMetrics = paint.fontMetrics
        // The font's top is negative and its bottom positive, so this shifts the baseline by half
        // the glyph box. With top -40 and bottom 10, the baseline lands 15 pixels below the rect
        // centre, which centres the text vertically.
        val baseline = rect.centerY() - fontMetrics.top/2 - fontMetrics.bottom/2
        canvas.drawText(text, rect.centerX(), baseline, paint)
    }
    //#endregion
    //#region On Scale
    private var scrollOffset = 0f
    private var initialized = false
    private var configuredItemWidth = 0f
    private var configuredCount = 0
    override fun onDraw(canvas: Canvas) {
        if(!::canvasInfo.isInitialized){
            canvasInfo = CanvasInfo2(width,height)
        }
        val info = canvasInfo
        info.resize(width, height)
        // Runs on the first draw and again when the item width or count changes. The scroller
        // bounds are sized from the current item count at one itemWidth per item, with one item
        // width as the step and a limit reaching one full list width on either side.
        if(!initialized || configuredItemWidth != info.itemWidth || configuredCount != items.size){
            val firstConfig = !initialized
            initialized = true
            configuredItemWidth = info.itemWidth
            configuredCount = items.size
            val startRange = RectF()
            val endRange = RectF()
            startRange.set(0f,info.top,info.itemWidth*items.size,info.top+info.itemWidth)
            endRange.set(0f,info.top,info.itemWidth*items.size,info.top+info.itemWidth)
            scroller.listener = SelectListener()
            scroller.setBounds(startRange,endRange)
            scroller.stepRect = RectF(0f,0f,info.itemWidth,0f)
            val edgePos = RectF(-info.itemWidth*items.size,0f,info.itemWidth*items.size,info.top+info.itemWidth)
            scroller.limitRect = edgePos
            // glide to the location set before the first draw
            if(firstConfig) scroller.ScrollAnimator(PointF(-pendingLocation*info.itemWidth, 0f)).start()
        }
        // Maps the offset to degrees. With 5 items of width 200 and an offset of -400, step is
        // -0.4 and curve is -104. That cancels item 2's base angle of 2*52, so item 2 is drawn
        // upright at the top.
        val step = scrollOffset/(items.size*info.itemWidth)
        val curve = step*arcAngle
        val centerX = info.centerX
        val centerY = info.centerY
        val arcRadius = info.radius
        val btnTop = info.top
        // Rebuilt whenever the size changes, from the current centre and radius. It is clear
        // inside 80% of the radius and fades to a faint blue at the rim. Because backgroundPaint
        // starts at alpha 0, the ring shows only while a touch fades it in.
        if(gradient == null){
            gradient = RadialGradient(
                centerX, centerY, arcRadius,
                intArrayOf(
                    Color.parseColor("#00ffffff"),
                    Color.parseColor("#00ffffff"),
                    Color.parseColor("#1157A1E6")
                ),
                floatArrayOf(0f, 0.8f, 1.0f),
                Shader.TileMode.MIRROR
            )
            backgroundPaint.shader = gradient
        }
        canvas.drawCircle(centerX,centerY,arcRadius,backgroundPaint)

        textRect.set(centerX-info.itemWidth,btnTop,centerX+info.itemWidth,btnTop+info.itemWidth)
        textPaint.textSize = textRect.height()*0.8f
        for((index,item) in items.withIndex()){
            canvas.save()
            canvas.rotate((index)*(arcAngle/items.size)+curve, centerX, centerY)
            drawCenteredText(canvas,item.text ?: "", textRect, textPaint)
            canvas.restore()

            canvas.save()
            // Rotated half a slot back, these small rounded marks sit between neighbouring labels.
            canvas.rotate((index-0.5f)*(arcAngle/items.size)+curve, centerX, centerY)
            strokePaint.strokeWidth = info.itemWidth*0.06f
            canvas.drawRoundRect(textRect.centerX()-info.itemWidth*0.05f, textRect.centerY()-info.itemWidth*0.1f,
                textRect.centerX()+info.itemWidth*0.05f, textRect.centerY()+info.itemWidth*0.1f, info.itemWidth*0.05f, info.itemWidth*0.05f, strokePaint)
            canvas.restore()
        }
        textPaint.textSize = info.itemWidth*0.3f
        // Moves the rect one item height above the arc's top to hold a fixed caption in smaller
        // text.
        textRect.set(textRect.centerX()-info.itemWidth,btnTop-info.itemWidth,textRect.centerX()+info.itemWidth,btnTop)
        drawCenteredText(canvas,"滑动选择难度", textRect, textPaint)


    }
    private var gradient: RadialGradient? = null
    private val textRect = RectF()
    private var pendingLocation = 0
    private lateinit var canvasInfo: CanvasInfo2
    inner class CanvasInfo2(var width:Int,var height:Int){
        var itemWidth: Float = width*0.2f
            private set
        var top = height*0.5f
            private set
        var centerX = width/2f
        /**
         * Places the centre at 1.2 screen heights, below the view, with a radius that makes the
         * circle's top touch top, so the visible arc is shallow.
         */
        var centerY = AppTools.getScreenHeight()*1.2f
        var radius = centerY - top

        init {
            resize(width,height)
        }

        /**
         * Recomputes only when the size actually changed. In landscape, itemWidth becomes half the
         * height and the centre moves to 2.5 screen heights, which flattens the arc; a 1200x400
         * view gets itemWidth 200 instead of 240. It then animates the scroll to the current item
         * at the new width.
         */
        fun resize(width:Int,height:Int){
            if(width!=this.width || this.height != height){
                val position = getPosition().coerceAtLeast(0)
                gradient = null
                this.width = width
                this.height = height
                itemWidth = width*0.2f
                top = height*0.5f
                centerX = width/2f
                centerY = AppTools.getScreenHeight()*1.2f
                radius = centerY - top
                if(width>height){
                    itemWidth = top
                    centerY = AppTools.getScreenHeight()*2.5f
                    radius = centerY - top
                }
                val target = PointF(-position*itemWidth, 0f)
                scroller.animator?.cancel()
                scroller.ScrollAnimator(target).start()
            }
        }
    }
    //#endregion
    //#region On Touch
    private var alphaAnimator = ValueAnimator.ofInt(0, 255)
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every event goes to the scroller first, and returning true keeps the rest of the gesture
        // coming to this view. Down fades the ring in over 280 ms, and up or cancel fades it out.
        // The previous fade is cancelled each time so two animators never set the alpha at once.
        scroller.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_DOWN) {
            alphaAnimator.cancel()
            alphaAnimator = ValueAnimator.ofInt(0, 255).apply {
                duration = 280
            }
            alphaAnimator.addUpdateListener{
                backgroundPaint.alpha = it.animatedValue as Int
                this.postInvalidateOnAnimation()
            }
            alphaAnimator.start()
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            alphaAnimator.cancel()
            alphaAnimator = ValueAnimator.ofInt(255, 0).apply {
                duration = 280
            }
            alphaAnimator.addUpdateListener{
                backgroundPaint.alpha = it.animatedValue as Int
                this.postInvalidateOnAnimation()
            }
            alphaAnimator.start()
        }
        return true
    }
    //#endregion
}
