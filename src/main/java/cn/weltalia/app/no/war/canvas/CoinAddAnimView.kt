/*
 * Floating "+N" coin labels that rise and fade. Coins are queued under the pendingCoins lock, and
 * a CoinAddTimerTask is started when idle. Drawing walks activeCoins under its own lock, colours each
 * label by its size, and moves and fades it by its progress.
 */
package cn.weltalia.app.no.war.canvas

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import cn.weltalia.app.no.war.utils.TalentUpgrade

import com.tjbaobao.framework.utils.Tools

class CoinAddAnimView : View {
    companion object {
        const val INITIAL_VALUE = 0
    }

    val activeCoins = ArrayList<CoinInfo>()
    val pendingCoins = ArrayList<CoinInfo>()
    private val coinTimer = CoinAddTimerTask(this)
    private val textPaint = Paint()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    init {
        // 初始化文字画笔
        textPaint.isAntiAlias = true
        textPaint.color = Color.WHITE
        textPaint.textSize = Tools.spToPx(12f)
        textPaint.textAlign = Paint.Align.CENTER
    }

    // 添加金币
    fun addCoin(coin: Int) {
        synchronized(pendingCoins) {
            // 将新的金币信息添加到待处理列表中
            val coinInfo =  CoinInfo()
            coinInfo.coin = coin
            pendingCoins.add(coinInfo)
            // 如果定时器未启动，则启动定时器
            if (!coinTimer.isActive) {
                // Starts at once with a 320 ms period; a running timer is left alone.
                coinTimer.startTimer(0L, 320L)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        synchronized(activeCoins) {
            // 从后向前遍历活跃金币列表，移除进度为1的金币
            for (i in activeCoins.size - 1 downTo 0) {
                val coinInfo = activeCoins[i]
                val coinText = "+${coinInfo.coin}"
                // Progress lifts the label from 75% to 25% of the height: height 200 and progress
                // 0.5 give baseline 150 - 50 = 100.
                val offset = coinInfo.progress * height * 0.5f
                canvas.save()
                canvas.scale(1f, 1f, width / 2f, height * 0.75f - offset)
                val bigCoin =TalentUpgrade.getTalentLevel(5) * 10
                // If getTalentLevel(5) returns 3, bigCoin is 30: 30 draws white, 31 to 60 yellow,
                // above 60 red.
                if (coinInfo.coin <= bigCoin) {
                    textPaint.color = Color.WHITE
                } else if (coinInfo.coin <= bigCoin * 2) {
                    textPaint.color = Color.YELLOW
                } else {
                    textPaint.color = Color.RED
                }
                textPaint.alpha = ((1f - coinInfo.progress) * 255).toInt()
                canvas.drawText(coinText, width / 2f, height * 0.75f - offset, textPaint)
                canvas.restore()
                // Removed only at progress exactly 1, after its fully transparent frame.
                if (coinInfo.progress == 1f) {
                    activeCoins.removeAt(i)
                }
            }
        }
    }

    inner class CoinInfo() {
        var coin = CoinAddAnimView.INITIAL_VALUE
        var progress = 0f
    }
}
