/*
 * Draws each ShuiParticle as the num_pop_ic_shui_anim bitmap centered on its position, and removes
 * an entry once its vertical position goes above the top edge. Each frame requests the next one
 * while the list has entries. When the list is empty, onDraw returns before taking the lock and
 * stops requesting frames.
 */
package com.calrevex.pop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.dravorio.island.together.mi.R

class ShuiScoreAnimView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {
    private val particles = mutableListOf<ShuiParticle>()
    private val bitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(resources, R.drawable.num_pop_ic_shui_anim)
    }

    override fun onDraw(canvas: Canvas) {
        if (particles.isEmpty()) return
        synchronized(particles) {
            // The index runs backward, so removeAt(i) only shifts entries that were already
            // visited.
            for (i in particles.size - 1 downTo 0) {
                val p = particles[i]
                srcRect.set(0, 0, bitmap.width, bitmap.height)
                // The destination keeps the bitmap's own size, centered on the particle, because
                // centerX and centerY are half the width and height of a rect that starts at 0. A
                // 40x40 bitmap at (100, 200) lands in (80, 180, 120, 220).
                dstRect.set(
                    p.posX - srcRect.centerX(),
                    p.posY - srcRect.centerY(),
                    p.posX + srcRect.centerX(),
                    p.posY + srcRect.centerY(),
                )
                canvas.drawBitmap(bitmap, srcRect, dstRect, null)
                p.posX += 0f
                p.posY += 0f
                if (p.posY < 0f) {
                    particles.removeAt(i)
                }
            }
            postInvalidateOnAnimation()
        }
    }

    private inner class ShuiParticle {
        var posX = 0f
        var posY = 0f
    }

    companion object {
        private val colorGreen = Color.parseColor("#68b51a")
        private val colorYellow = Color.parseColor("#edbd31")
    }

    private val dstRect = RectF()
    private val srcRect = Rect()
}
