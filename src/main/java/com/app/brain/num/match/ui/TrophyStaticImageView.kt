/*
 * Draws a trophy from a TrophyStaticInfo. Style 1 picks the lit bitmap and any other style the
 * unlit one. The bitmap is scaled to the view's full height and centred on the info's offset, and
 * its text is drawn near the bottom. With no info set, only the base image content is drawn. Every
 * touch event is handed to a FlingGestureDetector whose listener is a SwipeCallback.
 */
package com.app.brain.num.match.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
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
import com.app.brain.num.match.utils.FlingGestureDetector
import com.app.brain.num.match.utils.GestureListener
import com.app.core.tools.AppTools
import com.dravorio.island.together.mi.R

class TrophyStaticImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = BASE_INDEX) : AppCompatImageView(context, attrs, defStyle) {

    private var bitmapOn: Bitmap = BitmapFactory.decodeResource(this.context.resources, R.drawable.nm_img_trophy)
    private var bitmapOff: Bitmap = BitmapFactory.decodeResource(this.context.resources, R.drawable.nm_img_trophy_off)

    internal var trophyInfo: TrophyStaticInfo? = null

    private var handler: Handler = Handler(Looper.getMainLooper())

    private var textPaint: Paint = Paint()

    private val barHeight: Int by lazy { AppTools.getStatusBarHeight() }

    private var spinAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 360f)

    private var gestureHandler = FlingGestureDetector(context)

    /**
     * Reused on every onDraw so drawing allocates no rectangles; dstRect first serves as the clip
     * bounds and then as the bitmap target.
     */
    private val srcRect = Rect()
    private val dstRect = RectF()

    interface TrophyImageListener {
    }

    /**
     * Only style 1 selects the lit bitmap, so the default 0 draws the unlit one; offset is the x
     * coordinate, in view pixels, of the trophy's centre.
     */
    inner class TrophyStaticInfo {
        var style = BASE_INDEX
        var offset = 0f
        var text : String = ""
    }

    init {

        val paintBg = Paint()

        val sparkles = ArrayList<Any>()
        val medalHighlightBitmap = BitmapFactory.decodeResource(this.context.resources, R.drawable.nm_img_calendar_trophy_bg)

        textPaint.isAntiAlias = true
        textPaint.color = Color.parseColor("#303030")
        textPaint.textAlign = Paint.Align.CENTER

        paintBg.isAntiAlias = true
        paintBg.color = Color.BLACK
        paintBg.style = Paint.Style.FILL

        gestureHandler.listener = SwipeCallback()

    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        dstRect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.clipRect(dstRect)

        trophyInfo?.let {
            if (it.style == 1) {
                srcRect.set(0, 0, bitmapOn.width, bitmapOn.height)
            } else {
                srcRect.set(0, 0, bitmapOff.width, bitmapOff.height)
            }
            // Keeps the bitmap's aspect ratio at full view height: a 200x300 bitmap in a 150 px
            // tall view gives 100 px, so offset 250 spans x 200 to 300.
            val dstWidth = srcRect.width() * height.toFloat() / srcRect.height()
            dstRect.set(it.offset - dstWidth/2, 0f, it.offset + dstWidth/2, height.toFloat())

            if (it.style == 1) {
                canvas.drawBitmap(bitmapOn, srcRect, dstRect, null)
            } else {
                canvas.drawBitmap(bitmapOff, srcRect, dstRect, null)
            }
            //draw text
            val drawX = dstRect.centerX()
            val drawY = dstRect.top + 0.83f*dstRect.height()

            // The text size is about 4.1% of the drawn height, roughly 6 px for a 150 px tall
            // trophy.
            textPaint.textSize = 0.0819f*dstRect.height()*0.5f
            val text = it.text

            val metrics = textPaint.fontMetrics
            // Subtracting half of the font metrics' top plus bottom moves the baseline so the
            // glyphs are vertically centred on drawY, which sits at 83% of the trophy's height.
            canvas.drawText(text, drawX, drawY - metrics.top / 2 - metrics.bottom / 2, textPaint)
        }

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureHandler.onTouchEvent(event)
        // Always claiming the event keeps the later move and up events coming here, so the
        // detector sees whole gestures.
        return true
    }


    inner class SwipeCallback: GestureListener() {
        override fun onTouchUp() {

        }

        override fun onFlingStart(velocity: Float) {
        }

        override fun onScroll(distanceX: Float, distanceY: Float) {
        }

    }

    // the listener is accepted but not stored
    fun setOnTrophyImageListener(listener: TrophyImageListener) {
    }


    companion object {
        const val BASE_INDEX = 0
    }
}
