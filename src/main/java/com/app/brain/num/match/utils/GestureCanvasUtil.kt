/*
 * Scroll state of the NumberMatch board. Touches go through app.game.FlingGestureDetector: a down
 * is handed to the listener at once, and drags move the board vertically inside scrollRange, the
 * listener getting the new offsets through onScrollTo. Settle moves the offsets to a point, Decay
 * sets the zoom.
 */
package com.app.brain.num.match.utils

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import app.game.FlingGestureDetector
import kotlin.math.min

class GestureCanvasUtil(context: Context) {
    var originX = 0f
    var originY = 0f
    var minX = 0f
    var minY = 0f
    var zoom = 1f
    var fitScale = 1f
    var startScale = 1f
    var contentRect = RectF()
    var pageRect = RectF()
    var visibleRect = RectF()
    var scrollRange = RectF()
    var listener: FlingListenerAdapter? = null

    private var offsetX = 0f
    private var offsetY = 0f
    private val detector = FlingGestureDetector(context)

    init {
        detector.listener = object : FlingGestureDetector.GestureListener() {
            override fun onDown(x: Float, y: Float) {
                listener?.onDown(x, y)
            }

            override fun onScroll(x: Float, y: Float) {
                // The offset runs from 0 (top row shown) up to the overflow above, scrollRange.top.
                offsetY = (offsetY + y).coerceIn(min(scrollRange.top, 0f), 0f)
                listener?.onScrollTo(offsetX, offsetY)
            }

            override fun onRelease(pointerIndex: Int) {}
        }
    }

    fun onTouchEvent(event: MotionEvent) {
        detector.onTouchEvent(event)
    }

    inner class Settle(private val target: PointF) {
        fun start() {
            offsetX = target.x
            offsetY = target.y
            listener?.onScrollTo(offsetX, offsetY)
        }
    }

    inner class Decay(private val scale: Float) {
        fun start() {
            zoom = scale
        }
    }
}
