/*
 * Draws and runs a grid-based number-matching board inside a custom View. Touch input builds a
 * chain of adjacent cells in selectedBlocks. On release, the chain and any cells cleared by
 * special blocks through collectConnected are zeroed. onPopBlocks then shifts the remaining blocks
 * down, spawns new ones above the board and animates the drop. GameConfig2 owns the row-major
 * blocks array and places cells using canvasConfig, so canvasConfig must be filled in before
 * gameConfig is created. onDraw reads the same array each frame, and GameListener reports each
 * chosen cell, each pop and each hammer use.
 */
package com.calrevex.pop

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.BounceInterpolator

import com.app.core.tools.AppTools
import com.dravorio.island.together.mi.R

import kotlin.math.max
import kotlin.math.min

class GameView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    /**
     * Its get() is overridden to hand out a new RectF on every call, so nothing is stored per
     * thread.
     */
    private val rectLocal = RectFLocal()

    init {
        RectLocal()
    }

    /**
     * Holds the paint used to render number labels and a map of label bitmaps keyed by number.
     */
    private val numberCache: NumberCache = NumberCache()
    val borderPaint = Paint()
    val textPaint = Paint()
    private val bitmapPaint = Paint()
    val canvasConfig = CanvasConfig()
    /**
     * The four bitmaps are decoded once in init and drawn scaled into cells: the cell background,
     * the selection frame, and the corner icons for style 1 and style 2.
     */
    private val bgBitmap: Bitmap
    private val chooseBitmap: Bitmap
    private val style1Bitmap: Bitmap
    private val style2Bitmap: Bitmap
    /**
     * Scratch rectangles reused by onDraw so that nothing is allocated per block per frame.
     */
    private val tmpRect = Rect()
    private val tmpRectF = RectF()
    /**
     * onDraw returns early until this is assigned, but touch handling reads it directly, so assign
     * it before input arrives.
     */
    lateinit var gameConfig: GameConfig2
    /**
     * The current drag chain in the order the cells were entered; the last entry is the head used
     * for adjacency checks.
     */
    private val selectedBlocks = ArrayList<BlockInfo>()
    /**
     * Grid index of the most recently accepted cell, or -1 between gestures; repeated MOVE events
     * over the same cell are ignored through it.
     */
    private var lastTouchedIndex = -1
    private var gameListener: GameListener? = null
    /**
     * When true, onTouchEvent consumes every event and changes nothing.
     */
    var locked = false
    /**
     * Switches touch handling to single-cell removal and makes onDraw outline the board; it is
     * switched off after one removal.
     */
    var hammerMode = false

    init {
        borderPaint.isAntiAlias = true
        borderPaint.style = Paint.Style.STROKE
        borderPaint.color = Color.parseColor("#FCD000")
        // Cell backgrounds are drawn partly transparent, at 200 of 255.
        bitmapPaint.alpha = 200
        textPaint.isAntiAlias = true
        textPaint.color = Color.parseColor("#464646")
        textPaint.textAlign = Paint.Align.CENTER
        val resources = context.resources
        bgBitmap =
            BitmapFactory.decodeResource(resources, R.drawable.num_pop_img_game_item_bg)
        chooseBitmap =
            BitmapFactory.decodeResource(resources, R.drawable.`num_pop_img_game_item_bg_choose`)
        style1Bitmap =
            BitmapFactory.decodeResource(resources, R.drawable.num_pop_img_game_item_style_1)
        style2Bitmap =
            BitmapFactory.decodeResource(resources, R.drawable.`num_pop_img_game_item_style_2`)
    }

    /**
     * Compacts columns fromCol..toCol after cells have had their number set to 0. Only rows
     * 0..upperRow are considered, so rows below upperRow stay untouched. Each surviving block
     * moves down by the number of empty cells beneath it in that range, and the emptied top cells
     * get fresh random blocks. Example: rows 0..3 with upperRow 3 and rows 2 and 3 empty; row 1
     * moves to row 3, row 0 moves to row 2, and new blocks fill rows 0 and 1 with gapCount 2.
     */
    fun onPopBlocks(fromCol: Int, toCol: Int, upperRow: Int) {
        // Every block in the affected range, whether moved, empty or new, is collected for the
        // drop animation.
        val droppedBlocks = mutableListOf<BlockInfo>()
        for (i in fromCol..toCol) {
            var j = upperRow
            var topGap = 0
            // Walk the column bottom-up, moving each remaining block down by the gaps below it
            while (j >= 0) {
                val upDownIndex = i + j * canvasConfig.columnCount
                val block = gameConfig.blocks[upDownIndex]
                if (block.number > 0) {
                    // targetY keeps the block's current screen position, while gapCount records
                    // how many rows lower it now belongs.
                    block.targetY = block.y
                    block.gapCount = topGap
                    droppedBlocks.add(block)
                    // Shifts the block by gapCount rows in the row-major array. Its old slot is
                    // overwritten later, either by a block from higher up or by a new block.
                    block.index =
                        block.gapCount * canvasConfig.columnCount + block.index
                    gameConfig.blocks[block.index] = block
                } else {
                    // Each empty cell adds one row of fall distance for every block above it.
                    topGap++
                    droppedBlocks.add(block)
                }
                j--
            }
            // Fill the emptied top cells with new blocks starting above the board
            var k = 0
            while (topGap > k) {
                val downIndex = i + k * canvasConfig.columnCount
                val newBlockInfo = BlockInfo()
                gameConfig.resetBlock(downIndex, newBlockInfo)
                // resetBlock puts the new block at its final cell; lifting it by topGap rows
                // starts it above the board with topGap rows to fall.
                newBlockInfo.y -= canvasConfig.cellSize * topGap
                newBlockInfo.targetY = newBlockInfo.y
                newBlockInfo.gapCount = topGap
                gameConfig.blocks[downIndex] = newBlockInfo
                droppedBlocks.add(newBlockInfo)
                k++
            }
        }

        // The listener receives selectedBlocks itself, not a copy; the touch handler clears that
        // list right after this method returns. A hammer hit has no chain and reports no pop.
        if (selectedBlocks.isNotEmpty()) this.gameListener?.onPop(selectedBlocks)
        if (droppedBlocks.size > 1) {
            droppedBlocks.sortWith(BlockInfoComparator())
        }

        // Runs the drop from 0 to 1 over 180 ms, after a 180 ms delay, with a bounce; both
        // listeners get the collected blocks and this view.
        val valueAnimator =
            ValueAnimator.ofFloat(0.0f, 1.0f)
                .apply {
                    duration = 180
                    startDelay = 180
                    interpolator = BounceInterpolator()
                    addUpdateListener(BlockAnimationListener(droppedBlocks, this@GameView))
                    addListener(BlockAnimationEndListener(droppedBlocks, this@GameView))
                }
        valueAnimator.start()

    }

    /**
     * Mutable state of one grid cell. number 0 marks an empty or popped cell, and index is its
     * slot in the row-major blocks array. Style 1 or 2 marks a special block that clears
     * neighbours when popped, and x and y are the top-left corner where it is drawn.
     */
    class BlockInfo {
        var x: Float = 0F
        var y: Float = 0F
        var number: Int = 0
        var style: Int = 0
        var selected = false
        var index: Int = 0
        var targetY: Float = 0F
        var gapCount: Int = 0

        companion object
    }

    /**
     * Draws every visible non-empty block, then selection frames over selected blocks, then the
     * hammer-mode outline and prompt.
     */
    override fun onDraw(canvas: Canvas) {
        if (!::gameConfig.isInitialized) {
            return
        }
        if (isInEditMode) {
            return
        }
        val blocks = gameConfig.blocks
        val canvasConfig = canvasConfig
        val rectF = tmpRectF
        val rect = tmpRect

        for (it in blocks) {
            rectF.set(
                it.x, it.y, it.x + canvasConfig.cellSize, it.y + canvasConfig.cellSize
            )
            rect.set(0, 0, bgBitmap.width, bgBitmap.height)
            // Blocks spawned by onPopBlocks sit above originY until they fall, so any cell whose
            // bottom is not below the board top is skipped.
            if (rectF.bottom <= canvasConfig.originY) {
                continue
            }
            if (it.number <= 0) {
                continue
            }
            bitmapPaint.alpha = 200
            canvas.drawBitmap(bgBitmap, rect, rectF, bitmapPaint)

            // Looks up a label bitmap for the number and builds one when it is absent or recycled.
            val bitmap: Bitmap = run {
                val map = numberCache.bitmapCache
                if (map.containsKey(it.number)) {
                    map[it.number]
                } else null
            }.let { cached ->
                if (cached == null || cached.isRecycled) {
                    val size = canvasConfig.cellSize.toInt()
                    val labelPaint = numberCache.labelPaint
                    // Label glyphs are 60% of the cell side.
                    labelPaint.textSize = size * 0.6f

                    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                    val drawCanvas = Canvas(bitmap)
                    val fontMetrics = labelPaint.fontMetrics
                    // Centres the text vertically at half the size minus the midpoint of top and
                    // bottom; with size 100, top -60 and bottom 15 the baseline is 50 + 30 - 7.5 =
                    // 72.5.
                    val baseLine: Float =
                        size / 2.0f - (fontMetrics.top / 2) - (fontMetrics.bottom / 2);
                    drawCanvas.drawText(it.number.toString(), size / 2.0f, baseLine, labelPaint)
                    bitmap
                } else {
                    cached
                }
            }


            rect.set(0, 0, bitmap.width, bitmap.height)
            canvas.drawBitmap(bitmap, rect, rectF, null)

            // Corner icons are 28% of the cell, inset 7% from the bottom-right corner; for a 100
            // px cell that is a 28 px square ending 7 px from the right and bottom edges.
            val hoffset = canvasConfig.cellSize * 0.07f
            when (it.style) {
                1 -> {
                    val iconWidth = canvasConfig.cellSize * 0.28f
                    val iconHeight = iconWidth
                    rect.set(0, 0, style1Bitmap.width, style1Bitmap.height)
                    rectF.set(
                        rectF.right - iconWidth - hoffset,
                        rectF.bottom - iconHeight - hoffset,
                        rectF.right - hoffset,
                        rectF.bottom - hoffset
                    )
                    canvas.drawBitmap(style1Bitmap, rect, rectF, null)
                }

                2 -> {
                    val iconWidth = canvasConfig.cellSize * 0.28f
                    val iconHeight = iconWidth
                    rect.set(0, 0, style2Bitmap.width, style2Bitmap.height)
                    val hoffset = canvasConfig.cellSize * 0.07f
                    rectF.set(
                        rectF.right - iconWidth - hoffset,
                        rectF.bottom - iconHeight - hoffset,
                        rectF.right - hoffset,
                        rectF.bottom - hoffset
                    )
                    canvas.drawBitmap(style2Bitmap, rect, rectF, null)
                }

                else -> {}
            }
        }

        // Selection frames are drawn in a second pass so they lie on top of neighbouring cells.
        for (it in gameConfig.blocks) {
            if (it.selected) {
                // The frame grows on every side by 5% of the cell size.
                val increase = canvasConfig.cellSize * 0.05f
                rectF.set(
                    it.x - increase,
                    it.y - increase,
                    it.x + canvasConfig.cellSize + increase,
                    it.y + canvasConfig.cellSize + increase
                )
                rect.set(0, 0, chooseBitmap.width, chooseBitmap.height)
                canvas.drawBitmap(chooseBitmap, rect, rectF, null)
            }
        }

        // Outlines the whole columnCount by rowCount board and draws a prompt 24 dp above its top
        // edge, centred across the view.
        if (hammerMode) {
            val left = canvasConfig.originX.toInt()
            val top = canvasConfig.originY.toInt()
            val right = (canvasConfig.columnCount * canvasConfig.cellSize + canvasConfig.originX).toInt()
            val bottom = (canvasConfig.rowCount * canvasConfig.cellSize + canvasConfig.originY).toInt()
            rect.set(left, top, right, bottom)
            canvas.drawRect(rect, borderPaint)
            canvas.drawText(
                "请选择需要拆除的数字",
                width / 2.0f,
                canvasConfig.originY - AppTools.dpToPxInt(24),
                textPaint
            )
        }
    }

    /**
     * Takes the size straight from the measure specs, whatever their mode.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (isInEditMode) {
            return
        }
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    /**
     * Consumes every event. In hammer mode, a drag highlights cells and lifting over a cell
     * removes it. Otherwise, a drag builds a chain that pops on release when it holds at least two
     * cells.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (locked) {
            return true
        }
        val x = event.x
        val y = event.y
        val canvasConfig = canvasConfig
        val cellSize = canvasConfig.cellSize
        if (hammerMode) {
            if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
                // Finds the cell by dividing the offset from the board origin by cellSize; with
                // originX 20 and cellSize 100, x 250 gives column 2.
                val gridX = ((x - canvasConfig.originX) / cellSize).toInt()
                val gridY = ((y - canvasConfig.originY) / cellSize).toInt()
                if (gridX < 0 || gridX >= canvasConfig.columnCount
                    || gridY < 0 || gridY >= canvasConfig.rowCount
                ) {
                    return true
                }
                val index = gridX + gridY * canvasConfig.columnCount
                // The same cell as the last accepted one needs no work on repeated MOVE events.
                if (lastTouchedIndex != -1 && lastTouchedIndex == index) {
                    return true
                }
                if (index < 0 || index >= gameConfig.blocks.size) {
                    return true
                }
                val blockInfo = gameConfig.blocks[index]
                if (lastTouchedIndex != -1) gameConfig.blocks[lastTouchedIndex].selected = false
                lastTouchedIndex = index
                blockInfo.selected = true
                postInvalidateOnAnimation()
            }
            // Lifting ends the hammer. The cell under the finger is zeroed even if it is already
            // empty, hammer mode is switched off, and that single column is compacted from this
            // row upward.
            if (event.action == MotionEvent.ACTION_UP) {
                val gridX = ((x - canvasConfig.originX) / cellSize).toInt()
                val gridY = ((y - canvasConfig.originY) / cellSize).toInt()
                if (gridX < 0 || gridX >= canvasConfig.columnCount
                    || gridY < 0 || gridY >= canvasConfig.rowCount
                ) {
                    if (lastTouchedIndex != -1) gameConfig.blocks[lastTouchedIndex].selected = false
                    lastTouchedIndex = -1
                    postInvalidateOnAnimation()
                    return true
                }
                val index = gridX + gridY * canvasConfig.columnCount
                if (index >= 0) {
                    if (index < (gameConfig.blocks.size)) {
                        val blockInfo = gameConfig.blocks[index]
                        blockInfo.selected = true
                        blockInfo.number = 0
                        gameListener?.onHammer(blockInfo)
                        hammerMode = false
                        lastTouchedIndex = -1
                        onPopBlocks(gridX, gridX, gridY)
                        postInvalidateOnAnimation()
                        return true
                    }
                }
            }
            return true
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val gridX = ((x - canvasConfig.originX) / cellSize).toInt()
                val gridY = ((y - canvasConfig.originY) / cellSize).toInt()
                if (gridX < 0 || gridX >= canvasConfig.columnCount
                    || gridY < 0 || gridY >= canvasConfig.rowCount
                ) {
                    return true
                }
                val index = gridX + gridY * canvasConfig.columnCount
                if (lastTouchedIndex != -1 && lastTouchedIndex == index) {
                    return true
                }
                if (index < 0 || index >= gameConfig.blocks.size) {
                    return true
                }
                val blockInfo = gameConfig.blocks[index]
                var addBlock = false
                // A chain can only start on a non-empty cell.
                if (selectedBlocks.isEmpty()) {
                    if (blockInfo.number != 0) {
                        addBlock = true
                        selectedBlocks.add(blockInfo)
                    }
                } else {
                    val lastBlock = selectedBlocks.last()
                    var preTwoBlock: BlockInfo? = null
                    if (selectedBlocks.size > 1) {
                        preTwoBlock = selectedBlocks[selectedBlocks.size - 2]
                    }
                    // Dragging back onto the previous cell undoes the last step: the head is
                    // deselected and removed, and the earlier cell becomes the head again.
                    if (preTwoBlock != null && blockInfo.index == preTwoBlock.index) {
                        lastBlock.selected = false
                        addBlock = true
                        selectedBlocks.removeAt(selectedBlocks.lastIndex)
                    } else {
                        // Extending the chain needs a cell not yet in it whose index differs from
                        // the head's by 1 in the same row or by columnCount. That cell must be
                        // empty, equal to the head's number, or sum with it to 10, e.g. a 3 next
                        // to a 7 or a 4 next to a 4.
                        if (!blockInfo.selected && blockInfo.index in arrayOf(
                                if (lastBlock.index % canvasConfig.columnCount > 0) lastBlock.index - 1 else -1,
                                if ((lastBlock.index + 1) % canvasConfig.columnCount > 0) lastBlock.index + 1 else -1,
                                lastBlock.index - canvasConfig.columnCount,
                                lastBlock.index + canvasConfig.columnCount
                            )
                            && (
                                    (blockInfo.number != 0
                                            && (blockInfo.number == lastBlock.number || blockInfo.number + lastBlock.number == 10)
                                            )
                                            || blockInfo.number == 0
                                    )
                        ) {
                            addBlock = true
                            selectedBlocks.add(blockInfo)
                        }
                    }
                }
                // Accepted cells, including one reached by backtracking, become the new
                // last-touched cell and are reported through onChoose.
                if (addBlock) {
                    lastTouchedIndex = index
                    blockInfo.selected = true
                    gameListener?.onChoose(blockInfo)
                    postInvalidateOnAnimation()
                }
            }

            // A single-cell chain is only deselected. Longer chains are zeroed and extended with
            // cells cleared by special blocks. The lowest row and the column span of all cleared
            // cells are then passed to onPopBlocks.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                var maxRow = -1;
                var minCol = -1;
                var maxCol = -1;
                val chainSize = selectedBlocks.size;
                for (item in selectedBlocks) {
                    item.selected = false
                    if (chainSize <= 1) {
                        continue
                    }
                    // Row and column come from the row-major index; with 7 columns, index 17 is
                    // row 2, column 3.
                    val row = item.index / canvasConfig.columnCount;
                    val col = item.index % canvasConfig.columnCount;
                    item.number = 0
                    // maxRow is the lowest row on screen because rows grow downward; -1 means no
                    // cell has been counted yet.
                    maxRow = if (maxRow == -1) {
                        row
                    } else {
                        max(maxRow, row)
                    }
                    minCol = if (minCol == -1) {
                        col
                    } else {
                        min(minCol, col)
                    }
                    maxCol = if (maxCol == -1) {
                        col
                    } else {
                        max(maxCol, col)
                    }
                }

                if (chainSize > 1) {
                    // Special blocks in the chain clear further cells, which can widen the column
                    // span and lower maxRow.
                    val collectConnected = collectConnected(selectedBlocks)
                    for (item in collectConnected) {
                        val row = item.index / canvasConfig.columnCount;
                        val col = item.index % canvasConfig.columnCount;
                        maxRow = if (maxRow == -1) {
                            row
                        } else {
                            max(maxRow, row)
                        }
                        minCol = if (minCol == -1) {
                            col
                        } else {
                            min(minCol, col)
                        }
                        maxCol = if (maxCol == -1) {
                            col
                        } else {
                            max(maxCol, col)
                        }
                    }
                    // Added so that onPop reports every cleared cell, not only the dragged chain.
                    selectedBlocks.addAll(collectConnected)
                }

                if (chainSize > 1) {
                    onPopBlocks(minCol, maxCol, maxRow)
                }
                // Resets the chain and last-touched cell for the next gesture.
                selectedBlocks.clear()
                lastTouchedIndex = -1
                postInvalidateOnAnimation()
            }
        }
        return true
    }

    /**
     * Returns the cells cleared by special blocks in the given list, zeroing each one as it is
     * found. Style 1 clears the horizontal and vertical neighbours, and style 2 clears all eight
     * surrounding cells. A cleared neighbour that is itself special triggers recursion. Zeroing
     * before recursing stops two special blocks from clearing each other forever, because only
     * non-zero cells are taken. The input cells themselves are never added.
     */
    fun collectConnected(blocks: ArrayList<BlockInfo>): ArrayList<BlockInfo> {
        val tempSelected = ArrayList<BlockInfo>()
        for (it in blocks) {
            val row = it.index / canvasConfig.columnCount;
            val col = it.index % canvasConfig.columnCount;
            when (it.style) {
                1 -> {
                    for (neighbourCol in col - 1..col + 1) {
                        val index = neighbourCol + row * canvasConfig.columnCount;
                        // neighbourCol == col excludes the centre, and the bounds checks keep the
                        // scan inside the row.
                        if (neighbourCol == col || neighbourCol < 0 || neighbourCol >= canvasConfig.columnCount || index == it.index) {
                            continue
                        }
                        val item = gameConfig.blocks[index];
                        if (item.number != 0) {
                            item.number = 0;
                            if (item.style != 0) {
                                val waitForRemove = arrayListOf(item)
                                val collectConnected = collectConnected(waitForRemove)
                                tempSelected.addAll(collectConnected)
                            }
                            tempSelected.add(item)
                        }
                    }

                    // The same scan runs along the column, one row above and one below.
                    for (neighbourRow in row - 1..row + 1) {
                        val index = col + neighbourRow * canvasConfig.columnCount;
                        if (neighbourRow == row || neighbourRow < 0 || neighbourRow >= canvasConfig.rowCount || index == it.index) {
                            continue
                        }
                        val item = gameConfig.blocks[index];
                        if (item.number != 0) {
                            item.number = 0;
                            if (item.style != 0) {
                                val waitForRemove = arrayListOf(item)
                                val collectConnected = collectConnected(waitForRemove)
                                tempSelected.addAll(collectConnected)
                            }
                            tempSelected.add(item)
                        }
                    }
                }

                2 -> {
                    for (neighbourCol in col - 1..col + 1) {
                        for (neighbourRow in row - 1..row + 1) {
                            val index = neighbourCol + neighbourRow * canvasConfig.columnCount;
                            if (neighbourCol < 0 || neighbourCol >= canvasConfig.columnCount || neighbourRow < 0 || neighbourRow >= canvasConfig.rowCount || index == it.index) {
                                continue
                            }
                            val item = gameConfig.blocks[index];
                            if (item.number != 0) {
                                item.number = 0;
                                if (item.style != 0) {
                                    val waitForRemove = arrayListOf(item)
                                    val collectConnected = collectConnected(waitForRemove)
                                    tempSelected.addAll(collectConnected)
                                }
                                tempSelected.add(item)
                            }
                        }
                    }
                }
            }
        }
        return tempSelected
    }

    /**
     * Switches hammer mode on or off from the tool button and returns whether it is now on.
     */
    fun removeChoose(): Boolean {
        hammerMode = !hammerMode
        invalidate()
        return hammerMode
    }

    fun setGameListener(listener: GameListener) {
        this.gameListener = listener
    }

    /**
     * get() returns a new Rect on every call rather than a per-thread value.
     */
    class RectLocal : ThreadLocal<Rect>() {
        override fun get(): Rect {
            return Rect()
        }
    }

    class RectFLocal : ThreadLocal<RectF>() {
        override fun get(): RectF {
            return RectF()
        }
    }

    /**
     * Board geometry in pixels: the origin is the top-left corner of cell 0, and cellSize is the
     * side of one square cell. It is read by GameConfig2 when placing blocks and by drawing and
     * hit testing.
     */
    inner class CanvasConfig {
        var columnCount = 0;
        var rowCount = 0
        var originX = 0.0f
        var originY = 0.0f
        var cellSize = 0.0f
    }

    /**
     * onChoose fires for each accepted chain cell, onPop once per compaction with the cleared
     * cells, and onHammer when hammer mode removes a cell.
     */
    interface GameListener {
        fun onPop(list: List<BlockInfo>)
        fun onChoose(info: BlockInfo)
        fun onHammer(info: BlockInfo)
    }

    /**
     * Row-major board of column times row blocks, so cell (c, r) lives at c + r * column. Every
     * block is randomised on construction, which reads canvasConfig, so the geometry must be set
     * first.
     */
    inner class GameConfig2(val column: Int, row: Int) {
        val blocks = Array(column * row) { BlockInfo() }

        init {
            val blockSize = column * row;
            for (i in 0 until blockSize) {
                val block = blocks[i]
                resetBlock(i, block);
            }
        }

        /**
         * Resets block to a fresh random cell at slot i, placed at its grid position. number is
         * uniform in 1..column, e.g. 1..9 for 9 columns. style is 2 with chance 1%, 1 with chance
         * 4%, otherwise 0.
         */
        fun resetBlock(i: Int, block: BlockInfo) {
            val col = i % column;
            val row = i / column;
            val canvasConfig = canvasConfig
            val rectF = rectLocal.get()
            val x = col * canvasConfig.cellSize + canvasConfig.originX;
            val y = row * canvasConfig.cellSize + canvasConfig.originY;
            rectF.set(
                x,
                y,
                x + canvasConfig.cellSize,
                y + canvasConfig.cellSize
            )
            block.let {
                it.index = i
                it.number = (Math.random() * column).toInt() + 1;
                it.x = rectF.left
                it.y = rectF.top
                it.targetY = rectF.top
                it.gapCount = 0
                val v = Math.random()
                if (v < 0.01f) {
                    it.style = 2;
                } else if (v < 0.05f) {
                    it.style = 1;
                } else {
                    it.style = 0;
                }
            }
        }
    }

    /**
     * Paint and bitmap map for number labels; the white label font is loaded from the app's assets
     * once per view.
     */
    inner class NumberCache {
        val labelPaint: Paint
        val bitmapCache: MutableMap<Int, Bitmap>

        init {
            labelPaint = Paint()
            bitmapCache = mutableMapOf()
            labelPaint.isAntiAlias = true
            labelPaint.color = Color.WHITE
            labelPaint.textAlign = Paint.Align.CENTER
            val typeface = Typeface.createFromAsset(context.assets, "font/ALS_Hauss_Bold.otf")
            labelPaint.typeface = typeface
        }
    }

    companion object {
        const val INITIAL_VALUE = 0;
    }
}
