/*
 * Fits a grid of islands into a view of given pixel size and converts between grid positions and
 * canvas coordinates. refresh must run whenever the view size changes, because it sets the cell
 * size, margins and box edges that every other method reads. translateX, translateY and scale are
 * only read here, to work out which part of the board is visible. Offset is a small mutable point
 * used for results.
 */
package com.dravorio.island.together.info.game

import android.graphics.Rect
import android.graphics.RectF

class CanvasInfo {
    var width = 0
    var height = 0
    var scale = 1.0f
    var baseWidth = 0
    var baseHeight = 0
    var translateX = 0f
    var translateY = 0f
    var marginLeft = 0f
    var marginTop = 0f
    var itemSize = 0f
    var boxWidth = 0f
    var boxHeight = 0f
    var boxRight = 0f
    var boxBottom = 0f
    var padding = 0f
    var isLandWidth = 0
    var isLandHeight = 0
    var lastTouchIslandId = -1
    var lastNearIslandId = -1

    val minItemSize = 120

    /**
     * Returns false and changes nothing when the size matches the last call. The width holds
     * gameConfig.width+1 cells, leaving a border on each side; e.g. width 1080 with 8 columns
     * gives itemSize 120, boxWidth 840, marginLeft 120.
     */
    fun refresh(gameConfig: GameConfig, width: Int, height: Int): Boolean {
        if (baseWidth == width && baseHeight == height) return false
        this.width = width
        this.height = height
        baseWidth = width
        baseHeight = height
        isLandWidth = gameConfig.width
        isLandHeight = gameConfig.height
        itemSize = this.width / (gameConfig.width + 1f)
        // Under 120 px the canvas grows past the view so cells stay 120 px; e.g. 9 by 9 islands
        // gives a 1200 by 1200 canvas.
        if (itemSize < minItemSize) {
            this.width = minItemSize * (gameConfig.width + 1)
            this.height = minItemSize * (gameConfig.height + 1)
            itemSize = minItemSize.toFloat()
        }
        boxWidth = (gameConfig.width - 1) * itemSize
        boxHeight = (gameConfig.height - 1) * itemSize
        // If the width-based size leaves the board too tall, the cell size is recomputed from the
        // height so the whole board fits; this path can leave itemSize below minItemSize.
        if (boxHeight + itemSize > this.height) {
            itemSize = this.height / (gameConfig.height + 1f)
            boxWidth = (gameConfig.width - 1) * itemSize
            boxHeight = (gameConfig.height - 1) * itemSize
        }
        // Margins centre the box spanned by island centres inside the canvas.
        marginLeft = (this.width - boxWidth) / 2f
        marginTop = (this.height - boxHeight) / 2f
        boxRight = marginLeft + boxWidth
        boxBottom = marginTop + boxHeight
        return true
    }

    /**
     * 获取岛屿中点位置
     */
    fun centerIsLand(island: GameConfig.GameIsland): Offset {
        // Island centres sit on grid points one itemSize apart, so col 0, row 0 maps to
        // (marginLeft, marginTop).
        return Offset(marginLeft + island.col * itemSize, marginTop + island.row * itemSize)
    }

    /**
     * 获取桥梁中点位置
     */
    fun centerBridge(bridge: GameConfig.GameBridge): Offset {
        // Bridge ends are row-major cell ids; e.g. with width 5, id 7 is row 1, col 2. The result
        // is the midpoint of the two end centres.
        val startRow = bridge.idStart / isLandWidth
        val startColumn = bridge.idStart % isLandWidth
        val endRow = bridge.idEnd / isLandWidth
        val endColumn = bridge.idEnd % isLandWidth
        return Offset(
            (startColumn * itemSize + marginLeft + (endColumn * itemSize + marginLeft)) / 2f,
            (startRow * itemSize + marginTop + (endRow * itemSize + marginTop)) / 2f
        )
    }

    fun initSceneRect(rect: Rect) {
        // Visible area in unscaled canvas units: the negated translation over scale gives the
        // top-left, clamped at 0; sceneWidth and sceneHeight are the right and bottom edges, not
        // sizes.
        val sceneX = Math.max(-translateX / scale, 0f)
        val sceneY = Math.max(-translateY / scale, 0f)
        val sceneWidth = baseWidth / scale + sceneX
        val sceneHeight = baseHeight / scale + sceneY
        val col = (sceneX / itemSize).toInt()
        val row = (sceneY / itemSize).toInt()
        val endCol = (sceneWidth / itemSize).toInt()
        val endRow = (sceneHeight / itemSize).toInt()
        // Widened by one cell on every side so partly visible cells count; values can be -1 or
        // past the last grid index.
        rect.set(col - 1, row - 1, endCol + 1, endRow + 1)
    }

    fun initSceneRectF(rectF: RectF) {
        val sceneX = Math.max(-translateX / scale, 0f)
        val sceneY = Math.max(-translateY / scale, 0f)
        val sceneWidth = baseWidth / scale + sceneX
        val sceneHeight = baseHeight / scale + sceneY
        rectF.set(sceneX, sceneY, sceneWidth, sceneHeight)
    }

    /** 获取触碰点的列 */
    fun xToCol(x: Float): Int {
        // Columns are bands one itemSize wide centred on island centres; e.g. itemSize 100,
        // marginLeft 100: x 140 gives col 0, x 160 gives col 1, x below 50 gives -1.
        val range = 0.8f * itemSize
        val left = marginLeft - itemSize * 0.5f
        return if (x < left || x > 0.5f * itemSize + boxRight) {
            -1
        } else {
            val col = ((x - left) / itemSize).toInt()
            val splitX = itemSize * 0.5 + (col * itemSize + left)
            if (x >= splitX - range && x <= splitX + range) col else -1
        }
    }

    /** 获取触碰点的行 */
    fun yToRow(y: Float): Int {
        val range = 0.8f * itemSize
        // Same banding as xToCol, applied vertically from marginTop and boxBottom.
        val top = marginTop - itemSize * 0.5
        return if (y < top || y > itemSize * 0.5 + boxBottom) {
            -1
        } else {
            val row = ((y - top) / itemSize).toInt()
            val splitY = itemSize * 0.5 + (row * itemSize + top)
            if (y >= splitY - range && y <= splitY + range) row else -1
        }
    }

    /** 获取相邻的岛屿 */
    fun nearIsLand(
        gameConfig: GameConfig,
        island: GameConfig.GameIsland,
        x: Float,
        y: Float
    ): GameConfig.GameIsland? {
        // The larger of |x| and |y| picks the axis, with ties going vertical, and the sign picks
        // the direction; e.g. (30, -50) calls findNearIsland with step (0, -1).
        return if (Math.abs(x) - Math.abs(y) > 0f) {
            if (x > 0f) gameConfig.findNearIsland(island, 1, 0)
            else gameConfig.findNearIsland(island, -1, 0)
        } else {
            if (y > 0f) gameConfig.findNearIsland(island, 0, 1)
            else gameConfig.findNearIsland(island, 0, -1)
        }
    }

    /**
     * translate returns a new Offset, while scale changes this one in place and returns it.
     */
    class Offset(var x: Float, var y: Float) {
        constructor(offset: Offset) : this(offset.x, offset.y)

        fun set(x: Float, y: Float) {
            this.x = x
            this.y = y
        }

        fun set(offset: Offset) {
            this.x = offset.x
            this.y = offset.y
        }

        fun translate(x: Float, y: Float): Offset {
            return Offset(this.x + x, this.y + y)
        }

        fun scale(scale: Float): Offset {
            x *= scale
            y *= scale
            return this
        }
    }
}
