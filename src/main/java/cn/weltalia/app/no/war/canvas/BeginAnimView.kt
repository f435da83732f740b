/*
 * Start-of-game animation of five squares in a row at 70% of the view height, which the player
 * fills by touching them. The first draw starts a pulse animator that lays the squares out and
 * restarts itself after a pause while looping is enabled. Touching a square fills it in, and
 * lifting the finger drains every square again. The first touch that finds all five active stops
 * the loop instead.
 */
package cn.weltalia.app.no.war.canvas

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.core.view.ViewCompat

import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.base.BaseApplication
import com.tjbaobao.framework.listener.TJAnimatorListener
import kotlin.math.floor

/**
 * 开始游戏时的动画
 */

class BeginAnimView : BaseGameView {
    private val arrowBitmap = BitmapFactory.decodeResource(
        BaseApplication.context.resources,
        R.drawable.img_play_bg_arrow
    ).copy(Bitmap.Config.ARGB_8888, true)
    private val squareBitmap = BitmapFactory.decodeResource(
        BaseApplication.context.resources,
        R.drawable.img_square_3
    ).copy(Bitmap.Config.ARGB_8888, true)
    // 方框区域起始于视图高度的 70%
    private val topRatio: Float = 0.7f
    private val boxes = ArrayList<BoxState>()
    private val boxSize =
        context.resources.getDimensionPixelSize(R.dimen.begin_anim_box_size)
    private val pulseAnimator = PulseAnimator()
    private val paint = Paint()
    /**
     * Cleared on the first draw, so onDraw starts the pulse animator only once, after the view has
     * a size to lay out against.
     */
    private var animationPending = true
    private var loopEnabled = true

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, 0
    ) {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor("#37abf4")

        // 初始化动画情况
        for (index in 0 until 5) {
            val boxState = BoxState()
            boxState.alpha = 1f
            boxState.sizeFactor = 1f
            boxState.x = 0f
            boxState.y = 0f
            boxes.add(boxState)
        }
    }

    var onListener: BeginListener?
        get() = null
        set(value) {

        }
    override fun onDraw(canvas: Canvas) {
        if (animationPending) {
            animationPending = false
            pulseAnimator.start()
        }
        rect.set(0, 0, arrowBitmap.width, arrowBitmap.height)
        for (box in boxes) {
            // Arrow image scaled by sizeFactor; an active box gets the square centred on top. With
            // size 150 and fillRatio 0.5 the square is 75 px, offset 37.5 px, at half opacity.
            val size = boxSize * box.sizeFactor
            rectF.set(box.x, box.y, box.x + size, box.y + size)
            paint.alpha = (box.alpha * 255).toInt()
            canvas.drawBitmap(arrowBitmap,rect,rectF,paint)
            if (box.active) {
                val fillSize = size * box.fillRatio
                val offset = (size - fillSize) / 2f
                val left = box.x + offset
                val top = box.y + offset
                rectF.set(left, top, left + fillSize, top + fillSize)
                paint.alpha = (box.fillRatio * 255).toInt()
                canvas.drawBitmap(squareBitmap,rect,rectF,paint)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val touchX = event.x
        val touchY = event.y
        val count = boxes.size
        val totalWidth = boxSize * count
        val horizontalPadding = (width - totalWidth) / 2f
        val top = height * topRatio
        // Maps the touch to a column: width 1080 and boxSize 150 give padding 165, so x 400 yields
        // (400 - 165) / 150 = 1.56, truncated to box 1.
        val targetIndex = floor((touchX - horizontalPadding) / boxSize.toFloat()).toInt()
        //点击的是哪个位置的方块
        val targetBox = if (targetIndex in 0 until count && touchY >= top && touchY <= top + boxSize) {
            boxes[targetIndex]
        } else {
            null
        }
        // Already-active boxes are ignored, so moving over one box again does not restart its
        // fill.
        if (targetBox != null && !targetBox.active) {
            targetBox.active = true
            BoxAnimator(targetBox, 0f, 1f) { box ->

            }.start()
        }
        var allFilled = true
        for (box in boxes) {
            if (!box.active) {
                allFilled = false
                break
            }
        }
        // Filling all five stops the loop and skips the reset for this event; after that, a later
        // up or cancel drains the boxes again.
        if (allFilled && loopEnabled) {
            loopEnabled = false
        } else if (event.action == MotionEvent.ACTION_UP || event
                .action == MotionEvent.ACTION_CANCEL
        ) {
            for (box in boxes) {
                // Each box drains from its current fillRatio to 0 and is marked inactive when its
                // animator ends.
                BoxAnimator(box, box.fillRatio, 0f) { b ->
                    b.active = false
                    ViewCompat.postInvalidateOnAnimation(this)
                }.start()
            }
        }
        return true
    }

    class BoxState {
        var sizeFactor = 0f
        var x = 0f
        var y = 0f
        var alpha = 0f
        var active = false
        var fillRatio = 0f
    }

    /**
     * Animates one box's fillRatio over 320 ms, redrawing each frame and handing the box to the
     * callback at the end.
     */
    inner class BoxAnimator(
        private val box: BoxState, from: Float, to: Float, private val callback:
        (BoxState) -> Unit
    ) :
        ValueAnimator() {

        init {
            setFloatValues(from, to)
            duration = 320
            addListener(object : TJAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    callback(box)
                }
            })
            // 更新方块的填充比例并重绘
            addUpdateListener {
                box.fillRatio = it.animatedValue as Float
                ViewCompat.postInvalidateOnAnimation(this@BeginAnimView)
            }
        }
    }

    /**
     * For 1200 ms it recomputes the centred layout every frame: width 1080 and boxSize 150 put the
     * boxes at x 165, 315, 465, 615 and 765.
     */
    inner class PulseAnimator : ValueAnimator() {

        init {
            setFloatValues(0f, 1f)
            duration = 1200
            // 按布局摆放方块并重绘
            addUpdateListener {
                val left = (width - boxSize * boxes.size) / 2f
                val top = height * topRatio
                for ((index, box) in boxes.withIndex()) {
                    box.x = left + boxSize * index
                    box.y = top
                }
                ViewCompat.postInvalidateOnAnimation(this@BeginAnimView)
            }
            addListener(LoopListener(this@BeginAnimView))
        }

        private inner class LoopListener(private val view: BeginAnimView) : TJAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                // Reschedules a run 1200 ms after each end until loopEnabled is false; a run
                // already posted still starts.
                if (view.loopEnabled) {
                    view.postDelayed({
                        view.pulseAnimator.start()
                    }, 1200)
                }
            }
        }
    }

    interface BeginListener
}
