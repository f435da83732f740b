/*
 * Draws a faint, fixed puzzle board: bridges as lines and islands as circles with their counts.
 * The board comes from a built-in JSON config that is parsed once. Every onDraw refreshes
 * CanvasInfo with the view's current size to get the cell size and margins, and scales all stroke
 * widths from that cell size. It then zooms the canvas three times and tilts it 12 degrees about
 * the centre. Bridges are drawn before islands, so the circles cover the bridge ends. Every paint
 * uses alpha 12 out of 255, so everything is drawn at about five percent opacity over the
 * background colour.
 */
package com.dravorio.island.together.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.dravorio.island.together.info.game.CanvasInfo
import com.dravorio.island.together.info.game.GameConfig
import com.dravorio.island.together.theme.AppTheme

class IndexBgView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * In each paint, alpha is set after colour because setting a colour also replaces the alpha
     * with the colour's own.
     */
    val gridPaint = Paint().apply {
        color = AppTheme.currentTheme.game.gridColor
        strokeJoin = Paint.Join.ROUND
        alpha = 12
    }

    val bridgeStrokePaint = Paint().apply {
        color = AppTheme.currentTheme.game.ringColor
        strokeJoin = Paint.Join.ROUND
        style = Paint.Style.STROKE
        alpha = 12
    }
    val islandFillPaint = Paint().apply {
        color = AppTheme.currentTheme.game.fillColor
        style = Paint.Style.FILL
        alpha = 12
    }
    val countTextPaint = Paint().apply {
        color = AppTheme.currentTheme.game.textColor
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
        alpha = 12
    }
    private val outlinePaint = Paint().apply {
        // 设置笔刷的颜色
        color = AppTheme.currentTheme.game.gridColor
        // 设置接触点的风格
        strokeJoin = Paint.Join.ROUND
        // 设置图像透明度
        alpha = 12
    }
    val bridgePaint = Paint().apply {
        color = AppTheme.currentTheme.game.bridgeColor
        alpha = 12
    }

    private val canvasInfo = CanvasInfo()

    /**
     * Parsed once when the view is created, so the background always shows this same 15 by 15
     * board.
     */
    private val gameConfig = GameConfig.fromJson("{\"width\":15,\"height\":15,\"islands\":[0,2,4,6,10,12,16,22,28,33,36,38,40,44,50,52,54,56,58,60,63,68,70,74,76,79,81,84,86,88,92,95,98,100,102,104,106,109,111,114,116,120,122,125,127,130,133,138,141,143,147,149,151,157,159,161,163,167,169,171,177,179,185,187,195,197,199,201,203,205,207,211,213,215,217,219,221,224],\"bridges\":[[0,2,0],[2,4,0],[6,36,1],[6,10,0],[10,12,0],[16,76,1],[22,28,1],[22,52,0],[28,58,1],[33,36,0],[33,63,1],[36,81,1],[38,40,1],[44,74,1],[50,95,0],[52,54,0],[54,84,0],[56,58,1],[56,86,0],[60,120,1],[68,98,1],[40,70,0],[76,79,0],[76,106,1],[81,111,1],[84,86,1],[84,114,0],[86,88,1],[86,116,0],[58,88,0],[88,133,1],[92,95,0],[98,143,1],[100,130,1],[102,147,1],[104,149,1],[106,109,0],[109,111,0],[111,141,1],[114,159,1],[116,161,0],[120,195,1],[120,122,0],[122,125,0],[122,167,1],[125,185,0],[52,127,0],[130,205,1],[133,163,1],[138,213,0],[141,143,0],[143,203,0],[147,177,0],[149,179,0],[151,211,0],[157,187,0],[161,221,1],[167,197,1],[169,199,1],[141,171,0],[171,201,0],[177,207,0],[177,179,0],[179,224,1],[185,215,1],[187,217,0],[203,205,1],[211,213,0],[213,215,0],[215,217,0],[217,219,1],[219,221,1]]}")

    private val islandRect = RectF()

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(AppTheme.currentTheme.game.backgroundColor)
        val width = width
        val height = height
        // Layout is recomputed on every draw, so size changes need no separate handling. Stroke
        // widths follow the cell size: with itemSize 40, bridges are 3.2 px wide and island
        // outlines are 1.2 px.
        canvasInfo.refresh(gameConfig, width, height)
        gridPaint.strokeWidth = canvasInfo.itemSize * 0.01f
        bridgeStrokePaint.strokeWidth = canvasInfo.itemSize * 0.03f
        islandFillPaint.strokeWidth = canvasInfo.itemSize * 0.025f
        bridgePaint.strokeWidth = canvasInfo.itemSize * 0.08f
        canvas.apply {
            // Scaling by 3 about the centre leaves roughly the middle third of the board on
            // screen. The rotation then tilts it 12 degrees about the same point.
            canvas.scale(3.0f, 3.0f, width / 2f, height / 2f)
            canvas.rotate(12f, width / 2f, height / 2f)
            for (bridge in gameConfig.bridgeList) {
                // The !! asserts that every bridge endpoint is an island in the config, so an
                // unknown ID throws here.
                val islandStart = gameConfig.getIsland(bridge.idStart)!!
                val islandEnd = gameConfig.getIsland(bridge.idEnd)!!
                if (bridge.isDouble) {
                    // A double bridge is drawn as two parallel lines offset by twice the stroke
                    // width on each side. With a 3.2 px stroke, they sit 6.4 px either side of the
                    // centre line.
                    val doubleDrawSize = bridgePaint.strokeWidth * 2.0f
                    val startCenterPoint = canvasInfo.centerIsLand(islandStart)
                    val endCenterPoint = canvasInfo.centerIsLand(islandEnd)
                    // Equal x means both islands share a column, so the bridge is vertical and the
                    // offset is applied along x. Otherwise the bridge is horizontal and the offset
                    // is applied along y.
                    val isVertical = startCenterPoint.x == endCenterPoint.x
                    if (isVertical) {
                        // 纵向画
                        canvas.drawLine(
                            startCenterPoint.x + -doubleDrawSize,
                            startCenterPoint.y,
                            endCenterPoint.x + -doubleDrawSize,
                            endCenterPoint.y,
                            bridgePaint
                        )
                        canvas.drawLine(
                            startCenterPoint.x + doubleDrawSize,
                            startCenterPoint.y,
                            endCenterPoint.x + doubleDrawSize,
                            endCenterPoint.y,
                            bridgePaint
                        )
                    } else {
                        // 横向画
                        canvas.drawLine(
                            startCenterPoint.x,
                            startCenterPoint.y + -doubleDrawSize,
                            endCenterPoint.x,
                            endCenterPoint.y + -doubleDrawSize,
                            bridgePaint
                        )
                        canvas.drawLine(
                            startCenterPoint.x,
                            startCenterPoint.y + doubleDrawSize,
                            endCenterPoint.x,
                            endCenterPoint.y + doubleDrawSize,
                            bridgePaint
                        )
                    }
                } else {
                    val startCenterPoint = canvasInfo.centerIsLand(islandStart)
                    val endCenterPoint = canvasInfo.centerIsLand(islandEnd)
                    canvas.drawLine(
                        startCenterPoint.x,
                        startCenterPoint.y,
                        endCenterPoint.x,
                        endCenterPoint.y,
                        bridgePaint
                    )
                }

            }

            //确定小岛数字和圆心
            for (island in gameConfig.islandList) {
                val col = island.col
                val row = island.row
                // Centres are computed here from the margins and cell size. A radius of half a
                // cell makes circles in neighbouring cells touch.
                val centerX = canvasInfo.marginLeft + canvasInfo.itemSize * col
                val centerY = canvasInfo.marginTop + canvasInfo.itemSize * row
                var radius = canvasInfo.itemSize / 2f
                val num = island.count
                val state = island.state
                // States 0 and 1 pick the idle and active colours. Any other state keeps the
                // colours the previous island left on the paints.
                when (state) {
                    GameConfig.STATE_BASE -> {
                        // 初始状态
                        islandFillPaint.color = AppTheme.currentTheme.game.fillColor
                        bridgeStrokePaint.color = AppTheme.currentTheme.game.ringColor
                    }
                    GameConfig.STATE_CHOOSE -> {
                        // 激活状态
                        islandFillPaint.color = AppTheme.currentTheme.game.activeFillColor
                        bridgeStrokePaint.color = AppTheme.currentTheme.game.activeRingColor
                    }
                }
                // Setting the colour above reset these paints' alpha, so it is restored to 12
                // before drawing.
                islandFillPaint.alpha = 12
                bridgeStrokePaint.alpha = 12
                canvas.drawCircle(centerX, centerY, radius, islandFillPaint)
                canvas.drawCircle(centerX, centerY, radius, bridgeStrokePaint)
                islandRect.set(
                    centerX - radius,
                    centerY - radius,
                    centerX + radius,
                    centerY + radius
                )
                countTextPaint.textSize = canvasInfo.itemSize * 0.75f
                val text = num.toString()
                val fontMetrics = countTextPaint.fontMetrics
                // Shifting the centre by half of top plus bottom centres the glyphs vertically.
                // With top -30 and bottom 8, the baseline lands 11 px below the centre.
                val baseline =
                    islandRect.centerY() - fontMetrics.top / 2 - fontMetrics.bottom / 2f
                canvas.drawText(text, islandRect.centerX(), baseline, countTextPaint)
            }
        }
    }

    companion object
}
