/*
 * Draws a spinning globe made of three layers: a gradient-filled disc, a map bitmap scrolled
 * sideways and clipped to that disc, and a thin white outline. A 15-second linear animator loops
 * while the view is attached and writes a 0–1 progress value. onDraw turns that progress into the
 * map's horizontal offset.
 */
package com.dravorio.island.together.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.animation.LinearInterpolator

import androidx.appcompat.widget.AppCompatImageView

import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.utils.Tools

/**
 * 旋转的地球
 */
public class EarthRotateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, 0) {
    companion object {
        public const val DEFAULT_FLAGS: Int = 0
    }

    private val mapBitmap = BitmapFactory.decodeResource(resources, R.drawable.land_img_pk_map)

    private val srcInMode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    private val maskPaint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
        color = Color.WHITE
    }

    private val strokePaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        color = Color.WHITE
    }

    private var gradient: LinearGradient? = null
    private val shaderPaint = Paint().apply {
        isAntiAlias = true
    }
    private val srcRect = Rect()
    private val dstRect = RectF()
    private val rotationAnimator = ValueAnimator.ofFloat(0f, 1f)
    private var progress = 0f

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        rotationAnimator.cancel()
        rotationAnimator.apply {
            duration = 15000L
            interpolator = LinearInterpolator()
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            repeatCount = ValueAnimator.INFINITE
        }
        rotationAnimator.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the infinite loop so it no longer invalidates a detached view.
        rotationAnimator.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        dstRect.set(
            0f,
            0f,
            width.toFloat(),
            height.toFloat()
        )
        // The disc is 70% of the width and centred. The local height shadows the view's height and
        // equals that diameter, so ratio is the map width scaled to the disc height. For a
        // 1000x1200 view and a 2000x1000 map, size is 700, mapTop 250, mapLeft 150 and ratio 1400,
        // and left runs from 150 down to -1250.
        val size = width*0.7f
        val mapTop = (height-size)/2f
        val mapLeft = (width-size)/2f
        val height = height-mapTop*2f
        val ratio = height*mapBitmap.width/mapBitmap.height
        var left = mapLeft-ratio*progress
        if(gradient == null){
            gradient = LinearGradient(mapLeft,this.height-mapTop,width-mapLeft,mapTop,
                Color.parseColor("#195FFF"),
                Color.parseColor("#3CFFE4"),
                Shader.TileMode.CLAMP)
        }
        shaderPaint.shader = gradient
        canvas.drawCircle(width/2f,this.height/2f,size/2f,shaderPaint)
        // In an offscreen layer, the white disc is drawn as a mask, SRC_IN keeps map pixels only
        // where the mask is, and restoreToCount composites the result over the gradient disc. The
        // xfermode is reset first because the previous frame left it set to SRC_IN.
        val saveCount = canvas.saveLayer(dstRect, null, Canvas.ALL_SAVE_FLAG)
        maskPaint.xfermode = null
        canvas.drawCircle(width/2f,this.height/2f,size/2f,maskPaint)
        maskPaint.xfermode = srcInMode
        srcRect.set(0, 0, mapBitmap.width, mapBitmap.height)

        dstRect.set(left,  mapTop, left+ratio, this.height-mapTop)
        canvas.drawBitmap(mapBitmap, srcRect, dstRect, maskPaint)

        // A second copy placed right after the first fills the gap as the first slides left. At
        // progress 1 the second copy sits where the first began, so the loop wraps without a jump.
        // The disc stays covered only if ratio is at least the disc width.
        left+=ratio
        dstRect.set(left,  mapTop, left+ratio, this.height-mapTop)
        canvas.drawBitmap(mapBitmap, srcRect, dstRect, maskPaint)

        canvas.restoreToCount(saveCount)
        strokePaint.apply {
            // In the layout editor the outline is 0.5% of the view height; otherwise it is 1 dp
            // converted to pixels.
            strokeWidth = if(isInEditMode) this@EarthRotateView.height*0.005f else Tools.dpToPx(1f)
        }
        canvas.drawCircle(width/2f, this.height/2f, size/2f, strokePaint)
    }
}
