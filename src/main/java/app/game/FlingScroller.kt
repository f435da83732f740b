/*
 * Turns a view's touches (through FlingGestureDetector) into one of two kinds of motion.
 * While enabled, it is a one-axis list scroller: horizontal drags and flings move a distance
 * (times scrollRatio, held within limitRect's left..right) reported by onScrolled; when the finger
 * lifts or a fling ends, onStopped gets the nearest step (stepRect's width) and a ScrollAnimator
 * can glide the distance to a point. When not enabled, it is a viewport: onPress/onTap/onDrag/
 * onRelease report the finger (onDrag while the press hit a drag target), one-finger pans
 * (scrollEnabled) and flings (flingEnabled) off a target move the content, two fingers zoom it
 * between minScale and maxScale, and each change is reported by onViewportChange. setBounds fits
 * the content into the view; the content is kept over contentBounds.
 */
package app.game

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import kotlin.math.min
import kotlin.math.roundToInt

class FlingScroller(context: Context) {

    open class FlingListener {
        open fun onTap(downX: Float, downY: Float) {}
        open fun onPress(downX: Float, downY: Float) {}
        open fun onDrag(
            currentX: Float, currentY: Float,
            previousX: Float, previousY: Float,
            downX: Float, downY: Float
        ) {
        }

        open fun onRelease(activePointerId: Int) {}
        open fun onViewportChange(translateX: Float, translateY: Float, scale: Float) {}

        /** 0 idle, 1 touched, 2 moving on its own (fling or animation). */
        open fun onStateChanged(state: Int) {}
        open fun onScrolled(distance: Float, velocity: Float, deltaVelocity: Float) {}
        open fun onFling(velocityX: Float, velocityY: Float) {}
        open fun onStopped(position: Int) {}
        open fun onSettled(position: Int) {}
    }

    var listener: FlingListener? = null
    var enabled = true
    var hasTouchTarget = false
    var hasDragTarget = false
    var flingEnabled = true
    var scrollEnabled = true
    var scale = 1f
        private set
    var maxScale = 1f
    var minScale = 1f
    var contentBounds: RectF? = null
    var viewBounds: RectF? = null
    var scrollRatio = 1f
    var stepRect: RectF? = null
    var limitRect: RectF? = null
    var animator: ValueAnimator? = null

    private var distance = 0f
    private var velocity = 0f
    private var translateX = 0f
    private var translateY = 0f
    private val content = RectF()
    private var flinging = false
    private val detector = FlingGestureDetector(context).apply { listener = Gestures() }

    /** Fits the content into the view, centred (the least zoom), and reports the new viewport. */
    fun setBounds(contentRect: RectF, viewRect: RectF) {
        content.set(contentRect)
        scale = min(viewRect.width() / contentRect.width(), viewRect.height() / contentRect.height())
        minScale = scale
        translateX = viewRect.centerX() - contentRect.centerX() * scale
        translateY = viewRect.centerY() - contentRect.centerY() * scale
        listener?.onViewportChange(translateX, translateY, scale)
    }

    fun onTouchEvent(event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        return true
    }

    private fun position(): Int {
        val step = stepRect?.width() ?: 0f
        return if (step > 0f) (-distance / step).roundToInt() else 0
    }

    private fun scrollBy(delta: Float) {
        var d = distance + delta
        limitRect?.let { d = d.coerceIn(it.left, it.right) }
        val deltaVelocity = delta - velocity
        velocity = delta
        distance = d
        listener?.onScrolled(distance, velocity, deltaVelocity)
    }

    private fun panBy(dx: Float, dy: Float) {
        translateX += dx
        translateY += dy
        // keep the content over the central area
        contentBounds?.let {
            translateX = translateX.coerceIn(it.left - content.right * scale, it.right - content.left * scale)
            translateY = translateY.coerceIn(it.top - content.bottom * scale, it.bottom - content.top * scale)
        }
        listener?.onViewportChange(translateX, translateY, scale)
    }

    /** Glides the list distance to target.x. */
    inner class ScrollAnimator(private val target: PointF) {
        fun start() {
            val anim = ValueAnimator.ofFloat(distance, target.x).setDuration(250L)
            anim.addUpdateListener { scrollBy(it.animatedValue as Float - distance) }
            anim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    velocity = 0f
                    listener?.onStateChanged(0)
                }
            })
            animator = anim
            listener?.onStateChanged(2)
            anim.start()
        }
    }

    private inner class Gestures : FlingGestureDetector.GestureListener() {
        override fun onTouchStart() {
            animator?.cancel()
            // the detector has stopped its fling; a new one sets this again
            detector.animator = null
            flinging = false
            listener?.onStateChanged(1)
        }

        override fun onDown(x: Float, y: Float) {
            if (!enabled) listener?.onPress(x, y)
        }

        override fun onSingleTap(x: Float, y: Float) {
            if (!enabled) listener?.onTap(x, y)
        }

        override fun onScroll(x: Float, y: Float) {}

        override fun onScrollStart(
            dragStartX: Float, dragStartY: Float,
            deltaX: Float, deltaY: Float,
            dropX: Float, dropY: Float
        ) {
            if (enabled) {
                scrollBy(deltaX * scrollRatio)
            } else if (hasDragTarget) {
                listener?.onDrag(dropX, dropY, dropX - deltaX, dropY - deltaY, dragStartX, dragStartY)
            } else if (scrollEnabled) {
                panBy(deltaX, deltaY)
            }
        }

        override fun onScrollUpdate(
            dropX: Float, dropY: Float,
            dragStartX: Float, dragStartY: Float,
            deltaX: Float, deltaY: Float
        ) {
            onScrollStart(dragStartX, dragStartY, deltaX, deltaY, dropX, dropY)
        }

        override fun onLongScroll(
            dropX: Float, dropY: Float,
            dragStartX: Float, dragStartY: Float,
            deltaX: Float, deltaY: Float
        ) {
            onScrollStart(dragStartX, dragStartY, deltaX, deltaY, dropX, dropY)
        }

        override fun onScale(originX: Float, originY: Float, moveX: Float, moveY: Float, factor: Float) {
            if (enabled) return
            val newScale = (scale * factor).coerceIn(minScale, maxScale)
            // zoom about the fingers' midpoint, then follow its movement
            translateX = originX - (originX - translateX) * newScale / scale
            translateY = originY - (originY - translateY) * newScale / scale
            scale = newScale
            panBy(moveX, moveY)
        }

        override fun onFlingStep(velX: Float, velY: Float) {
            if (enabled) {
                if (!flinging) listener?.onFling(velX, velY)
                flinging = true
                scrollBy(velX * scrollRatio)
            } else if (flingEnabled && !hasDragTarget) {
                panBy(velX, velY)
            }
        }

        override fun onFlingEnd(pointerIndex: Int) {
            stopped()
        }

        override fun onRelease(pointerIndex: Int) {
            if (!enabled) listener?.onRelease(pointerIndex)
            // a release that started no fling ends the motion here
            if (detector.animator == null) stopped()
        }

        private fun stopped() {
            velocity = 0f
            listener?.onStateChanged(0)
            if (enabled) listener?.onStopped(position())
        }
    }
}
