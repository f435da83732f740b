/*
 * Panel that shows the stored offline coins and fills a gold border clockwise from the top as
 * fillProgress grows. A repeating CoinAnimator, whose period comes from
 * OfflineCoinManager.loadBaseTime(), sends frames to OffLineCoinUpdateListener. At each repeat it
 * adds coins, refreshes tvOffLineCoin and cancels itself once addOfflineCoin returns false.
 * dispatchDraw draws an optional pulse outline, then the panel fill and border, then the gold
 * border with the unfilled sector erased in a layer, and finally the child views.
 * onWindowFocusChanged either starts the animator or marks the panel finished, and finished forces
 * a full fill and shows tvTipFinish1.
 */
package cn.weltalia.app.no.war.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat

import cn.weltalia.app.no.war.utils.OfflineCoinManager
import cn.weltalia.app.no.war.utils.TalentUpgrade

import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.listener.TJAnimatorListener
import com.tjbaobao.framework.utils.Tools

import kotlin.math.pow
import kotlin.math.sqrt

class OffLineCoinView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, 0) {
    /**
     * Created while the view is constructed, so its duration is read from OfflineCoinManager only
     * once, at that point.
     */
    val animator = CoinAnimator()
    private val paint = Paint()
    private val cornerRadius = Tools.dpToPx(8f)
    private val strokeWidth = Tools.dpToPx(3f)

    // 颜色定义
    private val fillColor = Color.parseColor("#aa318de2")
    private val strokeColor = Color.parseColor("#44ffffff")
    private val coinColor = Color.parseColor("#ffd405")

    // 圆形填充画笔（用于镂空）
    private val circlePaint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT) // 镂空模式
    }

    // 用于绘制的矩形
    private val rect = RectF()

    // 进度和状态
    var fillProgress = 0.3f // 0.0-1.0，金币填充进度
    /**
     * Public flags read on every dispatchDraw. Nothing pulses while pulsing is false, and
     * pulseProgress is expected in 0..1.
     */
    var pulsing = false // 是否启动脉冲动画
    var pulseProgress = 0f    // 脉冲动画进度 0.0-1.0
    var finished = false        // 是否完成状态
    init {
        paint.isAntiAlias = true
    }

    // 根据完成状态切换提示的显示
    fun updateTipVisibility() {
        if (finished) {
            findViewById<TextView>(R.id.tvTipFinish1).visibility = VISIBLE
        } else {
            findViewById<TextView>(R.id.tvTipFinish1).visibility = GONE
        }
    }


    override fun dispatchDraw(canvas: Canvas) {
        rect.set(0f, 0f, width.toFloat(), height.toFloat())

        // 脉冲动画绘制（仅在动画启动时生效）
        if (pulsing) {
            // 保存画布状态
            canvas.save()

            // 扩展范围：从当前大小扩展150%
            val scale = 1f + pulseProgress * 1.5f
            // The outer outline grows and fades together. At pulseProgress 0.4 it is scaled 1.6×
            // with alpha 90, and at 1 it reaches 2.5× and is fully transparent.
            canvas.scale(scale, scale, rect.centerX(), rect.centerY())

            // 绘制扩展的淡出边框
            paint.color = strokeColor
            paint.alpha = ((1f - pulseProgress) * 150).toInt()
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)

            // 恢复画布状态
            canvas.restore()

            // 绘制脉冲效果
            canvas.save()
            val innerScale = 1f + pulseProgress * 0.5f
            canvas.scale(innerScale, innerScale, rect.centerX(), rect.centerY())
            // Reuses the outer outline's stroke style and faded alpha, but at a smaller scale: up
            // to 1.5×.
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
            canvas.restore()
        }

        // Once finished is set, this overrides any later setProgress value on every draw.
        if(finished) fillProgress = 1f
        // 绘制主填充色和边框
        paint.color = fillColor
        paint.style = Paint.Style.FILL
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)

        paint.color = strokeColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)

        // The layer extends cornerRadius past each edge so the part of the gold stroke that lies
        // outside the view bounds is kept when the layer is merged.
        val saveLayerIndex = canvas.saveLayer(
            -cornerRadius, -cornerRadius,
            width.toFloat() + cornerRadius, height.toFloat()+cornerRadius, null, Canvas.ALL_SAVE_FLAG
        )

        // 绘制金币色边框
        paint.color = coinColor
        // paint is still in STROKE mode with strokeWidth, so only a gold border is drawn here, and
        // the erase below cuts only that border.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)

        // 用外接圆的扇形擦除未完成部分（镂空效果）
        circlePaint.style = Paint.Style.FILL
        // Half the diagonal, so the erasing circle covers every corner. A 300×400 view gives a
        // radius of 250.
        val maxRadius = sqrt((width / 2.0).pow(2.0) + (height / 2.0).pow(2.0)).toFloat()

        rect.set(width / 2f - maxRadius,height / 2f - maxRadius,
            width / 2f + maxRadius, height / 2f + maxRadius)
        // rect is overwritten here; the next dispatchDraw resets it to the view bounds first.
        val angle = rect
            .run {
                -(1f-fillProgress)*360f
            }
        // The sweep starts at the top and is negative, so the erase runs counterclockwise. With
        // fillProgress 0.3 it removes 252°, which leaves gold clockwise from the top through 108°.
        canvas.drawArc(rect  , -90f, angle, true, circlePaint)
        canvas.restoreToCount(saveLayerIndex)


        // Children are drawn last so the coin text sits above the custom drawing.
        super.dispatchDraw(canvas)
    }



    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<TextView>(R.id.tvOffLineCoin).text=OfflineCoinManager.getOfflineCoin().toString()
    }
    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            // The cap is talent level × 1000. At level 2 it is 2000, and since each repeat adds
            // level × 10, it is reached after 100 repeats from zero. The isRunning check keeps a
            // regained focus from restarting a cycle.
            if (OfflineCoinManager.getOfflineCoin() < TalentUpgrade.getTalentLevel(4) * 10 * 100) {
                if(!animator.isRunning) animator.start()
                finished = false
            } else {
                finished = true
            }
            updateTipVisibility() // 更新提示
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    fun setProgress(value: Float) {
        fillProgress = value
        ViewCompat.postInvalidateOnAnimation(this)
    }

    //部署金币动画
    inner class CoinAnimator : ValueAnimator() {

        init {
            setFloatValues(0f, 1f)
            // One cycle lasts this long, and every cycle end triggers onAnimationRepeat, so it
            // sets the payout interval.
            setDuration(OfflineCoinManager.loadBaseTime())
            // 线性插值器，使动画速度均匀
            interpolator = LinearInterpolator()
            // 设置无限循环，每次从头播放
            repeatMode = RESTART
            repeatCount = INFINITE
            // 监听动画重复
            addListener(CoinRepeatListener(this@OffLineCoinView, this@CoinAnimator))
            // 动画进度变化回调
            addUpdateListener(OffLineCoinUpdateListener(this@OffLineCoinView, 1))
        }

        inner class CoinRepeatListener (private val view: OffLineCoinView,private val coinAnimator:CoinAnimator): TJAnimatorListener() {
            override fun onAnimationRepeat(animation: Animator) {
                //部署金币
                val isContinue=OfflineCoinManager.addOfflineCoin(TalentUpgrade.getTalentLevel(4)* 10)
                view.findViewById<TextView>(R.id.tvOffLineCoin).text=OfflineCoinManager.getOfflineCoin().toString()
                // Cancelling stops future repeats; finished then pins the fill at 1 and shows the
                // finish tip.
                if(!isContinue){
                    coinAnimator.cancel()
                    view.fillProgress =1.0f
                    view.finished = true // 标记为完成状态
                    view.updateTipVisibility()
                    ViewCompat.postInvalidateOnAnimation(view)
                    return
                }
            }
        }
    }
    companion object{
        const val zero=0
    }
}
