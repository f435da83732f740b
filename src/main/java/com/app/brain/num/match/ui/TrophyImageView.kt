/*
 * Shows one or two trophy images that slide horizontally, with rotating sparkle bitmaps behind
 * them. Each TrophyItem carries a label, an x centre and a kind that picks the gold or the off
 * image. onDraw clips to the view, draws the particles, then the current item and the incoming
 * next item. animateCurrentItem and animateNextItem run 280 ms moves of the items' centres, and
 * when the next item's move ends it becomes the current one. All touches go to a fling detector,
 * and the fling direction is reported to the registered listener as an advance or a retreat.
 */
package com.app.brain.num.match.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import animation.AnimatorEvents
import com.app.brain.num.match.utils.FlingGestureDetector
import com.app.brain.num.match.utils.GestureListener
import com.app.core.tools.AppTools
import com.dravorio.island.together.mi.R

class TrophyImageView : AppCompatImageView {

    private val trophyBitmap =
        BitmapFactory.decodeResource(context.resources, R.drawable.nm_img_trophy)
    private val trophyOffBitmap =
        BitmapFactory.decodeResource(context.resources, R.drawable.nm_img_trophy_off)

    internal val handler = Handler(Looper.getMainLooper())

    private val textPaint = Paint()

    /**
     * Added to the top padding so trophies start below the status bar; lazy, so it is read on the
     * first draw.
     */
    private val barHeight: Int by lazy {
        AppTools.getStatusBarHeight()
    }

    //粒子
    internal val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 360f)

    private val particlePaint = Paint()
    internal val particles = ArrayList<Sparkle>()

    private val calendarBgBitmap =
        BitmapFactory.decodeResource(context.resources, R.drawable.nm_img_calendar_trophy_bg)
    /**
     * Both items are drawn on every frame while set; when the move started by animateNextItem
     * ends, nextItem is promoted to currentItem and then cleared.
     */
    var currentItem: TrophyItem? = null
    var nextItem: TrophyItem? = null

    private val touchDetector = FlingGestureDetector(context)

    private val srcRect: Rect = Rect()
    private val dstRect: RectF = RectF()

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, DEFAULT_FLAGS)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(
        context,
        attrs,
        DEFAULT_FLAGS
    ) {
        textPaint.isAntiAlias = true
        textPaint.color = Color.parseColor("#303030")
        textPaint.textAlign = Paint.Align.CENTER

        particlePaint.isAntiAlias = true
        particlePaint.color = Color.BLACK
        particlePaint.style = Paint.Style.FILL

        touchDetector.listener = TrophyGestureListener()
    }

    /**
     * Scales the chosen bitmap to fill the height left after padding and the status bar, keeps its
     * aspect ratio, and centres it on item.centerX. For example, a 200x400 bitmap in 800 px of
     * height becomes 400 px wide and spans centerX ± 200. The label is centred 83% of the way down
     * the image.
     */
    fun drawTrophyItem(canvas: Canvas, item: TrophyItem) {
        if (item.kind == 1) {
            srcRect.set(
                0,
                0,
                trophyBitmap.width,
                trophyBitmap.height
            )
        } else {
            srcRect.set(
                0,
                0,
                trophyOffBitmap.width,
                trophyOffBitmap.height
            )
        }
        val top = paddingTop + barHeight.toFloat()
        val heightDstF = height - top - paddingBottom

        val widthDstF = srcRect.width() * heightDstF / srcRect.height()
        val halfWidthDstF = widthDstF / 2

        dstRect.set(
            item.centerX - halfWidthDstF, top,
            item.centerX + halfWidthDstF, top + heightDstF
        )

        if (item.kind == 1) {
            canvas.drawBitmap(trophyBitmap, srcRect, dstRect, null)
        } else {
            canvas.drawBitmap(trophyOffBitmap, srcRect, dstRect, null)
        }

        val textX = dstRect.centerX()
        val textY = dstRect.height() * 0.83f + dstRect.top

        // The text size is about 4.1% of the trophy's height (0.0819 × 0.5), e.g. 32.76 px for an
        // 800 px trophy.
        textPaint.textSize = dstRect.height() * 0.0819f * 0.5f
        val fontMetrics = textPaint.fontMetrics
        val baseTop = fontMetrics.top
        val baseBottom = fontMetrics.bottom
        // Subtracting half of fontMetrics top and bottom shifts the baseline so the glyphs'
        // vertical centre, not their baseline, lands on textY.
        val baseLine = textY - baseTop / 2 - baseBottom / 2
        canvas.drawText(
            item.label,
            textX,
            baseLine,
            textPaint
        )
    }

    /**
     * The move starts from the item's present centerX. The update listener receives the item, this
     * view and 0, while animateNextItem passes 1.
     */
    fun animateCurrentItem(to: Float) {
        currentItem?.let {
            //执行位移动画
            ValueAnimator.ofFloat(
                it.centerX,
                to
            ).apply {
                duration = 280
                addUpdateListener(TrophyAnimUpdateListener(it, this@TrophyImageView, 0))
                start()
            }
        }
    }

    fun animateNextItem(to: Float) {
        nextItem?.let {
            //执行位移动画
            ValueAnimator.ofFloat(
                it.centerX,
                to
            ).apply {
                duration = 280
                addUpdateListener(TrophyAnimUpdateListener(it, this@TrophyImageView, 1))
                // The promotion makes the slid-in item the current one; when nextItem is null
                // nothing animates and no promotion happens.
                addListener(object : AnimatorEvents {
                    override fun onAnimationEnd(animation: Animator) {
                        currentItem = nextItem
                        nextItem = null
                    }
                })
                start()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // dstRect is reused, first for the clip bounds and then for each particle and trophy, so
        // the clip is applied before the rect is overwritten.
        dstRect.set(
            0F, 0F, width.toFloat(), height.toFloat()
        )
        canvas.clipRect(dstRect)

        val centerX = width / 2f
        val centerY = height / 2f

        run {
            //绘制粒子
            for (sparkle in particles) {
                canvas.save()
                // Each sparkle is drawn inside save/restore so that its rotation does not carry
                // over to the next sparkle or to the trophies. The pivot is the view centre offset
                // by half the sparkle's width and height.
                canvas.rotate(sparkle.rotation, centerX + sparkle.width / 2f, centerY + sparkle.height / 2f)

                srcRect.set(
                    0,
                    0,
                    calendarBgBitmap.width,
                    calendarBgBitmap.height
                )

                dstRect.set(
                    sparkle.centerX - sparkle.radius,
                    sparkle.centerY - sparkle.radius,
                    sparkle.centerX + sparkle.radius,
                    sparkle.centerY + sparkle.radius
                )

                // The sparkle's alpha is applied through the paint, so the bitmap fades with it.
                particlePaint.alpha = sparkle.alpha
                canvas.drawBitmap(calendarBgBitmap, srcRect, dstRect, particlePaint)
                canvas.restore()
            }
        }

        // Trophies are drawn after the particles so they sit on top, and the next item is drawn
        // last so it overlaps the current one.
        currentItem?.let {
            drawTrophyItem(canvas, it)
        }

        nextItem?.let {
            drawTrophyItem(canvas, it)
        }
    }

    /**
     * Every event is consumed and handed to the fling detector, and the superclass touch handling
     * is never called.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        touchDetector.onTouchEvent(event)
        return true
    }

    private var listener: OnTrophyImageListener? = null

    fun setOnTrophyImageListener(listener: OnTrophyImageListener) {
        this.listener = listener
    }

    inner class TrophyGestureListener : GestureListener() {

        override fun onFlingStart(velocity: Float) {
            // A positive velocity maps to onAdvance, and zero or negative to onRetreat; with no
            // listener set, the fling is dropped.
            if (velocity > 0.0f) {
                listener?.onAdvance()
            } else {
                listener?.onRetreat()
            }
        }

        override fun onScroll(deltaX: Float, deltaY: Float) {
            //无效果
        }

        override fun onTouchUp() {
            //无效果
        }
    }

    interface OnTrophyImageListener {
        fun onAdvance()
        fun onRetreat()
    }

    class TrophyItem {
        var label = ""
        var centerX: Float = 0f//中心坐标
        var kind = 0//1 金色，否则灰色
    }

    /**
     * Holds one particle's state. onDraw reads its centre, radius, alpha, rotation, width and
     * height.
     */
    class Sparkle {
        var centerX = 0f
        var centerY = 0f

        var radius = 0f
        var alpha: Int = 255
        var width = 0f
        var height = 0f

        var rotation = 0f
        var velocity = 0f
        var lifetime = 0f

        init {
            Math.random()
            alpha = 255
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }

}
