/*
 * Draws and runs a grid puzzle in which the player paints or marks cells to match a hidden
 * solution, with run-length clues beside each row and above each column. sudokuInfo holds the
 * solution (data) and the player's marks (userData). blocks holds one drawable cell per grid
 * position, and rowInfos and colInfos hold the clues derived from data. Touches go from
 * onTouchEvent to fillAt, which updates userData and starts fade animations; on release,
 * checkClear pops a finished row or column by shrinking the arrays at once and then animating the
 * remaining blocks into place. onDraw does all layout on its first pass after needsInit is set, so
 * sudokuInfo must be assigned and the view measured before that.
 */
package cn.weltalia.app.no.war.canvas

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.annotation.Size
import androidx.core.view.ViewCompat
import cn.weltalia.app.no.war.info.GameBlockInfo
import cn.weltalia.app.no.war.info.GameRectInfo
import cn.weltalia.app.no.war.info.SudokuInfo
import cn.weltalia.app.no.war.utils.AppConfigUtil
import cn.weltalia.app.no.war.utils.HpManager
import cn.weltalia.app.no.war.utils.LevelManager
import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.listener.TJAnimatorListener
import com.tjbaobao.framework.utils.Tools
import com.tjbaobao.framework.utils.set
import com.selvinor.cas.CasGroupAnimator
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import app.model2.Bounds
import app.model2.ItemList

class GameViewNew(context: Context, attributeSet: AttributeSet?) : View(context, attributeSet, 0) {
    /**
     * One entry per cell in row-major order, so the cell at row r, column c is blocks[c + r *
     * sudokuInfo.sizeCol]. Every lookup in this class relies on that order staying in step with
     * sudokuInfo's size, which collapseRow and collapseColumn restore after a line is removed.
     */
    val blocks = ArrayList<GameBlockInfo>()
    /**
     * Row clues, rebuilt by getSudokuStateArray from sudokuInfo.data each time layoutStateRects
     * runs; index is the row the clue belongs to, and colInfos does the same for columns.
     */
    val rowInfos = ArrayList<GameRectInfo>()
    val colInfos = ArrayList<GameRectInfo>()
    lateinit var canvasConfig: CanvasConfig
    /**
     * Error overlays that fillAt adds on a wrong guess; onDraw draws them over the cells.
     */
    val flashes = ArrayList<BlockFlash>()
    var listener: GameListener? = null
    /**
     * Cell and clue-box bitmaps are decoded once per view; onDraw scales each one into destRect.
     */
    val bitmapBlockBg = BitmapFactory.decodeResource(getResources(), R.drawable.img_play_bg)
    val bitmapBlockOn = BitmapFactory.decodeResource(getResources(), R.drawable.img_square_2)
    val bitmapBlockOff = BitmapFactory.decodeResource(getResources(), R.drawable.img_square_1)
    val bitmapBlockError = BitmapFactory.decodeResource(getResources(), R.drawable.img_square_error)
    val bitmapBlockBgHighlight = BitmapFactory.decodeResource(getResources(), R.drawable.img_play_yellow_bg)
    val bitmapLeftRectBg = BitmapFactory.decodeResource(getResources(), R.drawable.ic_game_state_bg_left)
    val bitmapTopRectBg = BitmapFactory.decodeResource(getResources(), R.drawable.ic_game_state_bg_top)
    val bitmapLeftRectDone = BitmapFactory.decodeResource(getResources(), R.drawable.ic_game_state_bg_left_1)
    val bitmapTopRectDone = BitmapFactory.decodeResource(getResources(), R.drawable.ic_game_state_bg_top_1)
    /**
     * -1 as a colour int is opaque white, and it is used for every clue number.
     */
    val numberColor = -1
    val blockPaint = Paint().apply {
        isAntiAlias = true
    }
    /**
     * Clue number paints; their text sizes are set when CanvasConfig is built.
     */
    val leftNumberPaint = Paint().apply {
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
    }
    val topNumberPaint = Paint().apply {
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
    }
    val hintTextPaint = Paint().apply {
        typeface = Typeface.DEFAULT_BOLD
        color = Color.parseColor("#0c0c0c")
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
    }
    /**
     * Translucent fill for the hint strips drawn between groups of rows and columns.
     */
    val hintFillPaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#aafff3c1")
    }
    /**
     * While true, onDraw uses the yellow background bitmap, and a touch-down goes to
     * singleFillMode or dragFillMode instead of normal filling. Both modes clear it when they
     * finish.
     */
    var highlighted = false
    var singleFillMode = false
    var dragFillMode = false
    var showHints = false
    /**
     * Set by checkClear once every set solution cell is painted. In model 2 it also unlocks line
     * popping, and it turns off the hint strips and the model 2 done checks in onDraw.
     */
    var solved = false
    /**
     * When not -1, checkClear may pop only this row, and no column can pop while it is set.
     * mustBePopCol works the same way for columns, and while it is set no row is checked.
     */
    var mustBePopRow = -1
    var mustBePopCol = -1
    /**
     * Starts from the stored hp. fillAt lowers it by one for each wrong guess outside tutorial
     * levels and writes it back to HpManager, and at zero no further cell can be filled.
     */
    var hpNow = HpManager.getHp()
    /**
     * With 1, each row or column pops as soon as it is complete. With any other value, popping
     * waits until the whole puzzle is solved. The value 2 also shortens the removal fades and
     * shows finished clue boxes with the done bitmaps.
     */
    var model = 1
    /**
     * When true, fillAt treats a touch as painting a cell (userData 1); when false, as marking the
     * cell empty (userData -1).
     */
    var paintModel = true

    // When not empty, only these cells (x = column, y = row) accept touches
    val blockedPoints = ArrayList<Point>()

    /**
     * onDraw draws nothing while this is false. The first draw after it is set builds the layout
     * and the blocks, and checkClear clears it once the board has been emptied.
     */
    var needsInit = false
    /**
     * Reused by every drawBitmap call in onDraw so no rectangles are allocated per frame; each
     * draw resets both before use.
     */
    val srcRect: Rect = Rect()
    val destRect: RectF =  RectF()
    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    lateinit var sudokuInfo: SudokuInfo
    /**
     * Set on touch-down to one of three values. It is 1 for an untouched cell and 0 for a cell
     * already painted or marked. It is -1 for a locked cell (userData 2 or -2), a point off the
     * board, or a cell outside blockedPoints. Move events are handled only while it is 0 or 1.
     */
    var touchState = 1
    /**
     * True while a row or column removal fade runs; onTouchEvent swallows every event then, and
     * checkClear clears it at its start.
     */
    public var animating = false
    /**
     * Turns each row and column of sudokuInfo.data into its runs of consecutive cells above zero,
     * in order. For a row 1,1,0,1 the loop counts 2 and adds it at the 0. It then counts 1 and
     * adds it because the last cell is reached, giving clues 2 and 1. A row with no set cells gets
     * an empty clue list.
     */
    private fun getSudokuStateArray() {
        rowInfos.clear()
        colInfos.clear()
        for (row in 0..<sudokuInfo.sizeRow) {
            var len = 0
            val rectInfo = GameRectInfo()
            for (col in 0..<sudokuInfo.sizeCol) {
                if (sudokuInfo.data[row][col] > 0) {
                    len++
                    if (col == sudokuInfo.sizeCol - 1) {
                        rectInfo.stateArray.add(rectInfo.State().apply {
                            num = len
                        })
                    }
                } else {
                    if (len > 0) {
                        rectInfo.stateArray.add(rectInfo.State().apply {
                            num = len
                        })
                    }
                    len = 0
                }
            }
            rectInfo.index = row
            rowInfos.add(rectInfo)
        }
        // Same scan down each column, walking the rows with the column index fixed.
        for (col in 0..<sudokuInfo.sizeCol) {
            var len = 0
            val rectInfo = GameRectInfo()
            for (row in 0..<sudokuInfo.sizeRow) {
                if (sudokuInfo.data[row][col] > 0) {
                    len++
                    if (row == sudokuInfo.sizeRow - 1) {
                        rectInfo.stateArray.add(rectInfo.State().apply {
                            num = len
                        })
                    }
                } else {
                    if (len > 0) {
                        rectInfo.stateArray.add(rectInfo.State().apply {
                            num = len
                        })
                    }
                    len = 0
                }
            }
            rectInfo.index = col
            colInfos.add(rectInfo)
        }
    }

    /**
     * Adds a cell to blockedPoints with col as x and row as y, which is how fillAt and
     * onTouchEvent compare them.
     */
    fun addBlankPoint(col: Int, row: Int) {
        blockedPoints.add(Point(col, row))
    }

    /**
     * Starts the block invisible, then runs an int animator from 0 to 255 over 180 ms whose
     * updates go to CaseAnimUpdateListener with this view.
     */
    fun fadeInBlock(gameBlockInfo: GameBlockInfo) {
        gameBlockInfo.setAlpha(0f)
        val animator = ValueAnimator.ofInt(0, 255)
        animator.duration = 180L
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener(CaseAnimUpdateListener(gameBlockInfo, this, 4))
        animator.start()
    }

    /**
     * Converts a touch point to a cell and applies the current paint or mark action to it. The
     * cell pitch is blockSize + blockGap: with gridOriginX 206 and a pitch of 76, x = 300 floors
     * (94 / 76 = 1.23) to column 1. A point left of or above the grid floors to a negative index,
     * which the bounds check below rejects.
     */
    fun fillAt(x: Float, y: Float) {
        val row = floor(((y - canvasConfig.gridOriginY) / (canvasConfig.blockSize + canvasConfig.blockGap)).toDouble()).toInt()
        val col = floor(((x - canvasConfig.gridOriginX) / (canvasConfig.blockSize + canvasConfig.blockGap)).toDouble()).toInt()
        if (!(blockedPoints.isEmpty() || (blockedPoints.any { point ->
                    point.x == col && point.y == row
                }))) {
            return
        }
        // A drag only fills cells in the row or column of the first touched cell
        if (col != touchCol && row != touchRow) {
            return
        }
        // Once a drag has moved off the first cell along a row or column, lockedRow or lockedCol
        // confines it there. With both at -1, any cell in the first cell's row or column passes.
        if (!(lockedCol == -1 && lockedRow == -1 || lockedRow == row || lockedCol == col)) {
            return
        }
        if (!(col == touchCol && row == touchRow)) {
            if (col == touchCol) {
                lockedCol = touchCol
            } else if (row == touchRow) {
                lockedRow = touchRow
            }
        }
        // Each cell is handled once, and further move events inside it return here. lastRow and
        // lastCol are recorded before the hp and bounds checks, so a release after reaching any
        // cell position triggers checkClear.
        if (lastRow == row && lastCol == col) {
            return
        }
        lastRow = row
        lastCol = col
        // With no hp left nothing is filled, and the listener is told hp is 0 each time a new cell
        // is reached.
        if (hpNow > 0) {
            if (row < 0 || row >= sudokuInfo.sizeRow || col < 0 || col >= sudokuInfo.sizeCol) {
                return
            }
            val newBlock = blocks[col + row * sudokuInfo.sizeCol]
            val correctValue = sudokuInfo.data[row][col]
            val currentValue = sudokuInfo.userData[row][col]
            // Locked cells (2 or -2) never change, and only untouched cells (0) are filled below;
            // painted or marked cells are left as they are.
            if (currentValue == -2 || currentValue == 2) {
                return
            }
            if (currentValue == 0) {
                // placedValue is the value the player is placing: 1 to paint, -1 to mark empty.
                // The guess is wrong when the solution cell is 1 and the player marks it, or when
                // the solution is anything else and the player paints it.
                var placedValue = if (paintModel) 1 else -1
                if ((if (correctValue == 1) placedValue != 1 else placedValue != -1)) {
                    // Wrong guess: reveal the real value, flash an error mark and cost one hp
                    sudokuInfo.userData[row][col] = if (correctValue == 0) -1 else 1
                    newBlock.isRight = correctValue == 1
                    newBlock.isFilling = true
                    fadeInBlock(newBlock)
                    // The flash sits at the block's position and fades in over 380 ms through
                    // AnimIntUpdater. DelayedPostEndListener receives the view and the flash for
                    // the animator's end.
                    val flash = BlockFlash()
                    flash.left = newBlock.x
                    flash.top = newBlock.y
                    flash.isError = true
                    flashes.add(flash)
                    flash.alpha = 0
                    val animator = ValueAnimator.ofInt(0, 255)
                    animator.setDuration(380L)
                    animator.setInterpolator(DecelerateInterpolator())
                    animator.addUpdateListener(AnimIntUpdater(flash,this,0))
                    animator.addListener(DelayedPostEndListener(this, flash))
                    animator.start()
                    ViewCompat.postInvalidateOnAnimation(this)
                    listener?.onBlockFilled(newBlock, false)
                    vibrate(380L)
                    // Tutorial levels show the error without costing hp.
                    if(!LevelManager.isTutorialLevel()){
                        hpNow -= 1
                        HpManager.setHp(hpNow)
                        listener?.onHpChanged(hpNow)
                    }
                } else {
                    // A right guess stores the player's own value. newBlock.isRight only picks the
                    // bitmap onDraw uses: the on bitmap for a paint, the off bitmap for a mark.
                    sudokuInfo.userData[row][col] = placedValue
                    newBlock.isRight = placedValue == 1 || false
                    newBlock.isFilling = true
                    fadeInBlock(newBlock)
                    listener?.onBlockFilled(newBlock, true)
                    vibrate(10L)
                }
                ViewCompat.postInvalidateOnAnimation(this)
                return
            }
            return
        }else{
            listener?.onHpChanged(0)
            return
        }
    }

    // Pops a finished row or column, then checks whether the whole puzzle is solved
    fun checkClear(): Boolean {
        // Returns true when a row or column was popped in this call. Popping happens only in model
        // 1 or once solved, and each loop breaks after its first pop, so at most one row or column
        // goes per pass.
        animating = false
        var popped = false
        if (model == 1 || solved) {
            // Rows are checked only when no column is forced.
            if (mustBePopCol == -1) {
                var row = 0
                while (row < sudokuInfo.sizeRow) {
                    var scanCol: Int
                    var rowComplete = true
                    // A row is complete when every solution cell, read as 1 for set and -1 for
                    // empty, is matched. An untouched cell passes only where the solution is
                    // empty, and a touched one must equal it. So marks are optional, but every set
                    // cell must be painted and no empty cell painted. With a single column the
                    // scan is skipped and the row counts as complete.
                    if (sudokuInfo.sizeCol > 1) {
                        scanCol = 0
                        while (scanCol < sudokuInfo.sizeCol) {
                            val expected: Int = if (sudokuInfo.data[row][scanCol] == 0) -1 else 1
                            val actual: Int = sudokuInfo.userData[row][scanCol]
                            if (actual == 0 && expected != -1 || actual != 0 && expected != actual) {
                                rowComplete = false
                            }
                            scanCol++
                        }
                    }
                    if (!rowComplete || (mustBePopRow != -1 && mustBePopRow != row)) {
                        row++
                    } else {
                        // Clearing the forced row here lets later calls pop any row or column again.
                        mustBePopRow = -1
                        var gameBlockInfo: GameBlockInfo?
                        var col = 0
                        while (col < sudokuInfo.sizeCol) {
                            // The row's blocks are reported in order before removeRow shrinks the
                            // data and starts the fade.
                            gameBlockInfo = blocks[sudokuInfo.sizeCol * row + col]
                            listener?.onPop(gameBlockInfo)
                            col++
                        }
                        listener?.onPopComplete()
                        vibrate(50L)
                        removeRow(row)
                        popped = true
                        break
                    }
                }
            }
            // Columns are tried only if no row popped and no row is forced.
            if (!popped && mustBePopRow == -1) {
                var col = 0
                while (true) {
                    if (col >= sudokuInfo.sizeCol) {
                        break
                    }
                    var colComplete = true
                    if (sudokuInfo.sizeRow > 1) {
                        for (row in 0..<sudokuInfo.sizeRow) {
                            val expected: Int = if (sudokuInfo.data[row][col] == 0) -1 else 1
                            val actual: Int = sudokuInfo.userData[row][col]
                            if ((actual == 0 && expected != -1) || (actual != 0 && expected != actual)) {
                                colComplete = false
                            }
                        }
                    }
                    if (!colComplete || (mustBePopCol != -1 && mustBePopCol != col)) {
                        col++
                    } else {
                        // Clearing the forced column here lets later calls pop any column again.
                        mustBePopCol = -1
                        for (row in 0..<sudokuInfo.sizeRow) {
                            val gameBlockInfo = blocks[sudokuInfo.sizeCol * row + col]
                            listener?.onPop(gameBlockInfo)
                        }
                        listener?.onPopComplete()
                        vibrate(50L)
                        // oldSizeCol keeps the column count from before the shrink below, for the
                        // fade updater and the end listener.
                        val oldSizeCol = sudokuInfo.sizeCol
                        val fade: ValueAnimator
                        // Fade length is 120 ms in model 2, 80 ms for a one-row board, and 280 ms
                        // otherwise.
                        if(model == 2){
                           fade = ValueAnimator.ofFloat(1f, 0f).also { it.setDuration(120L) }
                        }else if (sudokuInfo.sizeRow == 1) {
                            fade = ValueAnimator.ofFloat(1f, 0f).also { it.setDuration(80L) }
                        } else {
                            fade = ValueAnimator.ofFloat(1f, 0f).also { it.setDuration(280L) }
                        }
                        fade.interpolator = DecelerateInterpolator()
                        // The updater gets a copy of blocks, so later changes to the list do not
                        // change what it iterates.
                        val infos = ArrayList<GameBlockInfo>()
                        infos.addAll(this.blocks)
                        fade.addUpdateListener(RowAlphaUpdater(this, oldSizeCol, col, infos))
                        fade.addListener(ClearAndRefreshEndListener(this, col, oldSizeCol))
                        // Builds arrays one column narrower, copying columns left of col as they
                        // are and shifting those right of it one step left. For 4 columns and col =
                        // 1, old columns 0, 2 and 3 land in 0, 1 and 2. The data is replaced
                        // before the fade starts, so during the fade blocks still holds the old
                        // column count while sudokuInfo.sizeCol is already one less.
                        synchronized(sudokuInfo.userData, {
                            val data = Array(sudokuInfo.sizeRow) {
                                IntArray(sudokuInfo.sizeCol - 1)
                            }
                            val userData = Array(sudokuInfo.sizeRow) {
                                IntArray(sudokuInfo.sizeCol - 1)
                            }
                            for (row in 0..<sudokuInfo.sizeRow) {
                                for (oldCol in 0..<sudokuInfo.sizeCol) {
                                    val dataValue: Int = sudokuInfo.data[row][oldCol]
                                    val userValue: Int = sudokuInfo.userData[row][oldCol]
                                    if (oldCol < col) {
                                        data[row][oldCol] = dataValue
                                        userData[row][oldCol] = userValue
                                    } else if (oldCol > col) {
                                        val newCol = oldCol-1
                                        data[row][newCol] = dataValue
                                        userData[row][newCol] = userValue
                                    }
                                }
                            }
                            sudokuInfo.apply {
                                this.data = data
                                this.userData = userData
                                this.sizeCol = this.sizeCol.minus(1)
                            }
                        })
                        // animating stays true until checkClear clears it again on its next call.
                        fade.start()
                        this.animating = true
                        popped = true
                        break
                    }
                }
            }
            // On a 2x2 board whose rows and columns all hint "1", the first row is popped
            if (rowInfos.size == 2 && colInfos.size == 2) {
                var index = 0
                // The loop walks past each index whose row or column has no clues, or whose first
                // row clue and first column clue are both 1. index reaches 2 only if both indices
                // pass: row clues 1,1 with column clues 1,1 pop row 0. This runs even if a line
                // was already popped above.
                while (index < 2 && (rowInfos[index].stateArray.size <= 0 || colInfos[index].stateArray.size <= 0 || (rowInfos[index].stateArray[0].num == 1 && colInfos[index].stateArray[0].num == 1))) {
                    index++
                }
                if (index == 2) {
                    for (col in 0..<sudokuInfo.sizeCol) {
                        val gameBlockInfo = blocks[sudokuInfo.sizeCol * 0 + col]
                        listener?.onPop(gameBlockInfo)
                    }
                    listener?.onPopComplete()
                    removeRow(0)
                    vibrate(50L)
                    popped = true
                }
            }
        }
        // An emptied board counts as solved. needsInit is cleared so onDraw stops drawing, and 800 ms
        // later the listener hears that the level is complete.
        if (needsInit && (sudokuInfo.sizeRow == 0 || sudokuInfo.sizeCol == 0)) {
            solved = true
            needsInit = false
            handler.postDelayed({ listener?.onComplete() }, 800)
            return popped
        }
        // Solved means every solution cell equal to 1 has been painted; marks and untouched empty
        // cells do not matter. The nested loops stop at the first unpainted set cell.
        if (!solved) {
            var col = 0
            var allPainted = true
            while (true) {
                if (col >= sudokuInfo.sizeCol) {
                    break
                }
                var row = 0
                while (true) {
                    if (row >= sudokuInfo.sizeRow) {
                        break
                    }
                    val dat = sudokuInfo.data[row][col]
                    val userDat = sudokuInfo.userData[row][col]
                    if (dat == 1 && dat != userDat) {
                        allPainted = false
                        break
                    }
                    row++
                }
                if (!allPainted) {
                    break
                }
                col++
            }
            solved = allPainted
            // The call repeats with solved true, so it takes the first branch and complete lines
            // pop even in model 2. The recursion ends because this block runs only while solved is
            // false.
            if (allPainted) {
                return checkClear()
            }
        }
        return popped
    }

    /**
     * Computes the board geometry once, at construction, from the view's current width and height
     * and the puzzle size, and sets the clue text sizes on leftNumberPaint and topNumberPaint. Its
     * values do not follow later size changes.
     */
    inner class CanvasConfig() {
        var boardSize = 0.0f
        var boardLeft = 0.0f
        var boardTop = 0.0f
        var leftRectX = 0.0f
        var topRectY = 0.0f
        var leftRectWidth = 0.0f
        var leftRectHeight = 0.0f
        var topRectHeight = 0.0f
        var topRectWidth = 0.0f
        var rectMargin = 0.0f
        var rectInset = 0.0f
        var boardWidth = 0.0f
        var boardHeight = 0.0f
        var blockGap = 0.0f
        var blockSize = 0.0f
        var gridOriginX = 0.0f
        var gridOriginY = 0.0f

        // Interpolates between atSize5 (board size 5) and atSize15 (board size 15)
        fun lerpBySize(atSize5: Float, atSize15: Float): Float {
            // For maxSize 10 and the range 0.75 to 0.85 this gives 0.75 + 0.01 * 5 = 0.80; sizes
            // outside 5 to 15 extrapolate past both ends.
            return atSize5 + (((atSize15 - atSize5) / 10.0f) * (sudokuInfo.maxSize() - 5))
        }

        init {
            val sizeRatio = lerpBySize(0.95f, 0.98f)
            val boardRatio = lerpBySize(0.75f, 0.85f)
            val gapRatio = lerpBySize(0.025f, 0.003f)
            val marginRatio = lerpBySize(0.1f, 0.05f)
            // rectLimit caps the clue boxes at 18% of the view width.
            val rectLimit = width * 0.18f
            // Worked through a 1000 x 1000 view and a 10 x 10 board: boardSize = 1000 * 0.965 =
            // 965, centred with boardLeft and boardTop at 17.5.
            boardSize = min(width, height) * sizeRatio
            boardLeft = (width - boardSize) / 2.0f
            boardTop = (height - boardSize) / 2.0f
            // The side with more cells drives the cell size: boardRatio of boardSize is spread
            // over that side's cells plus one more gap than cells. In the example, which takes the
            // rows branch, boardHeight is 772 and the gap is 0.014 * 772 = 10.8. That gives
            // blockSize = (772 - 11 * 10.8) / 10 = 65.3.
            if (sudokuInfo.sizeCol > sudokuInfo.sizeRow) {
                boardWidth = boardSize * boardRatio
                blockGap = gapRatio * boardWidth
                blockSize = ((boardWidth - ((sudokuInfo.sizeCol + 1) * blockGap)) / sudokuInfo.sizeCol)
                // Cells are capped at 15% of boardSize. The side is then recomputed from the
                // capped cell size, and the gap from the new side.
                if (blockSize > boardSize * 0.15f) {
                    blockSize = boardSize * 0.15f
                    boardWidth = blockSize * sudokuInfo.sizeCol + (blockGap * (sudokuInfo.sizeCol + 1))
                    blockGap = gapRatio * boardWidth
                }
                boardHeight = ((blockSize + blockGap) * sudokuInfo.sizeRow) - blockGap
            } else {
                boardHeight = boardSize * boardRatio
                blockGap = gapRatio * boardHeight
                blockSize = ((boardHeight - ((sudokuInfo.sizeRow + 1) * blockGap)) / sudokuInfo.sizeRow)
                if (blockSize > boardSize * 0.15f) {
                    blockSize = boardSize * 0.15f
                    boardHeight = blockSize * sudokuInfo.sizeRow + (blockGap * (sudokuInfo.sizeRow + 1))
                    blockGap = gapRatio * boardHeight
                }
                boardWidth = ((blockSize + blockGap) * sudokuInfo.sizeCol) + blockGap
            }
            // Both are kept at least 1 pixel.
            boardWidth = max(1.0f, boardWidth)
            blockSize = max(1.0f, blockSize)
            // Clue boxes are inset by 5% of a cell on each side, so each box lines up with its row
            // or column but is slightly shorter.
            rectInset = 0.05f * blockSize
            rectMargin = blockSize * marginRatio
            // The left clue column takes the space beside the grid, less the margin, up to
            // rectLimit. In the example 965 - 772 - 4.9 = 188.1 is capped to 180, and centring the
            // leftover gives leftRectX 21.6.
            leftRectWidth = min(rectLimit, (boardSize - boardWidth) - rectMargin)
            leftRectX = boardLeft + (((boardSize - boardWidth) - rectMargin - leftRectWidth) / 2.0f)
            leftRectHeight = blockSize - (rectInset * 2.0f)
            // The top clue band is at least leftRectWidth, or the free height above the grid
            // scaled up for larger boards, and never more than 1.2 times rectLimit.
            topRectHeight = min(rectLimit * 1.2f, Math.max(leftRectWidth, Math.max((boardSize - boardHeight - rectMargin) + ((rectMargin * 2.0f)), (boardSize - boardHeight - rectMargin) * lerpBySize(1.0f, 1.5f))))
            topRectY = boardTop + (((boardSize - boardHeight) - rectMargin - topRectHeight) / 2.0f)
            topRectWidth = blockSize - (rectInset * 2.0f)
            // The grid starts after the clue column or band plus the margin. In the example
            // gridOriginX = 21.6 + 180 + 4.9 = 206.5, and the grid spans about 772 pixels from
            // there.
            gridOriginX = leftRectX + leftRectWidth + rectMargin
            gridOriginY = topRectY + topRectHeight + rectMargin
            Tools.dpToPx(4.0f).toFloat().coerceAtMost(leftRectHeight * 0.2f)
            // Clue text is 40% of a cell but at least 30 px, then capped at a sixth of the clue
            // column width. Each paint is then raised again to a sixth of the other clue
            // dimension.
            val baseTextSize = (blockSize * 0.4f).coerceAtLeast(30.0f).coerceAtMost((leftRectWidth / 6.0f))
            leftNumberPaint.textSize = baseTextSize.coerceAtLeast(topRectHeight / 6.0f)
            topNumberPaint.textSize = baseTextSize.coerceAtLeast(leftRectWidth / 6.0f)
        }
        /**
         * columnX and rowY give the edge one gap before a column or row, and columnRight and
         * rowBottom the edge one gap after it, so together they span the cell plus the gaps on
         * both sides.
         */
        fun columnX(columnIndex: Int): Float = gridOriginX + (blockGap + blockSize) * columnIndex - blockGap
        fun columnRight(columnIndex: Int): Float = columnX(columnIndex) + blockSize + blockGap * 2f
        fun rowY(rowIndex: Int): Float = gridOriginY + (blockGap + blockSize) * rowIndex - blockGap
        fun rowBottom(rowIndex: Int): Float = rowY(rowIndex) + blockSize + blockGap * 2f
    }

    /**
     * Rebuilds the clues and places each clue box. A row box steps by leftRectHeight + blockGap +
     * 2 * rectInset, which equals blockSize + blockGap, so each box lines up with its grid row,
     * offset by rectInset. Column boxes use topRectWidth the same way, and every box ends at alpha
     * 0.6 and scale 1.
     */
    fun layoutStateRects() {
        getSudokuStateArray()
        var col = 0
        var row = 0
        for (rectInfo in rowInfos) {
            val firstTop = canvasConfig.gridOriginY + 0.0f + canvasConfig.rectInset
            val heightAndGap = canvasConfig.leftRectHeight + canvasConfig.blockGap
            rectInfo.x = canvasConfig.leftRectX
            rectInfo.y = (canvasConfig.rectInset * 2.0f + heightAndGap) * row + firstTop
            rectInfo.alpha = 1.0f
            rectInfo.scale = 1.0f
            rectInfo.alpha = 0.6f
            row++
        }
        for (rectInfo in colInfos) {
            val firstLeft = canvasConfig.gridOriginX + 0.0f + canvasConfig.rectInset
            val widthAndGap = canvasConfig.topRectWidth + canvasConfig.blockGap
            rectInfo.x = (canvasConfig.rectInset * 2.0f + widthAndGap) * col + firstLeft
            rectInfo.y = canvasConfig.topRectY
            rectInfo.alpha = 0.6f
            rectInfo.scale = 1.0f
            col++
        }
    }

    /**
     * lockedRow and lockedCol hold the line a drag is confined to. fillAt sets them once the drag
     * leaves the first cell, and onTouchEvent resets them to -1 after every move event.
     */
    var lockedRow = -1
    var lockedCol = -1
    /**
     * lastRow and lastCol are the last cell fillAt reached in the current gesture, or -1; on
     * release onTouchEvent runs checkClear only if they are set.
     */
    var lastRow = -1
    var lastCol = -1
    /**
     * touchRow and touchCol are the cell of the last accepted touch-down.
     */
    var touchRow = -1
    var touchCol = -1
    /**
     * Removes the given row from the data at once and fades the old rows. The old row count
     * oldSizeRow is captured first because the shrink below lowers sizeRow. When the fade ends,
     * with blocks locked, the clues are rebuilt from the shrunken data and collapseRow drops the
     * row's blocks and slides the rest up.
     */
    fun removeRow(row: Int) {
        val oldSizeRow = sudokuInfo.sizeRow
        val fade: ValueAnimator
        if(model == 2){
            fade = ValueAnimator.ofFloat(1f, 0f).also { it.setDuration(120L) }
        }else if (sudokuInfo.sizeCol == 1) {
            fade = ValueAnimator.ofFloat(1f, 0f).also { it.setDuration(80L) }
        } else {
            fade = ValueAnimator.ofFloat(1f, 0f).also { it.setDuration(280L) }
        }
        fade.interpolator = DecelerateInterpolator()
        val infos = ArrayList<GameBlockInfo>()
        infos.addAll(blocks)
        fade.addUpdateListener(ColumnAlphaUpdater(this, row, infos))
        fade.addListener(object : TJAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                synchronized(blocks, {
                    layoutStateRects()
                    collapseRow(this@GameViewNew, row,oldSizeRow)
                    ViewCompat.postInvalidateOnAnimation(this@GameViewNew)
                })
            }
        })
        synchronized(sudokuInfo.userData, {
            // Rows above row keep their index and rows below move up one: for 5 rows and row = 2,
            // old rows 0, 1, 3 and 4 become 0, 1, 2 and 3. Both arrays are replaced while the
            // userData monitor is held.
            val data = Array<IntArray>(sudokuInfo.sizeRow - 1) { IntArray(sudokuInfo.sizeCol) }
            val userData = Array(sudokuInfo.sizeRow - 1) { IntArray(sudokuInfo.sizeCol) }
            for (oldRow in 0 until sudokuInfo.sizeRow) {
                for (col in 0 until sudokuInfo.sizeCol) {
                    val dataValue: Int = sudokuInfo.data[oldRow][col]
                    val userValue: Int = sudokuInfo.userData[oldRow][col]
                    if (oldRow < row) {
                        data[oldRow][col] = dataValue
                        userData[oldRow][col] = userValue
                    } else if (oldRow > row) {
                        val newRow = oldRow-1
                        data[newRow][col] = dataValue
                        userData[newRow][col] = userValue
                    }
                }
            }
            sudokuInfo.apply {
                this.data = data
                this.userData = userData
                this.sizeRow = this.sizeRow.minus(1)
            }
        })
        fade.start()
        animating = true
    }

    /**
     * Does nothing unless the vibration setting is on and the device has a vibrator. Before API
     * 26, the pattern 0, milliseconds with repeat -1 vibrates once for that long with no delay.
     * From API 26 it is a one-shot effect of that length.
     */
    fun vibrate(milliseconds: Long) {
        val keyValue: Boolean = AppConfigUtil.SETTING_SHOCK_SWITCH.value()
        if (keyValue) {
            if (vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= 26) {
                    vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    vibrator.vibrate(longArrayOf(0, milliseconds), -1)
                }
            }
        }
    }

    /**
     * Nothing is drawn until needsInit is true. The first such pass with no blocks builds
     * CanvasConfig, the clues and one block per cell, all starting invisible at scale 0, then
     * starts the entrance animation. Every pass then draws backgrounds, filled cells, error
     * flashes, clue boxes, clue numbers and hint strips, in that order.
     */
    override fun onDraw(canvas: Canvas) {
        if (needsInit) {
            if (blocks.isEmpty()) {
                canvasConfig = CanvasConfig()
                layoutStateRects()
                val gridOriginX = canvasConfig.gridOriginX
                val gridOriginY = canvasConfig.gridOriginY
                blocks.clear()
                val data = sudokuInfo.data
                for (row in data.indices) {
                    val rowArray = data[row]
                    for (col in rowArray.indices) {
                        val value = rowArray[col]
                        val block = GameBlockInfo()
                        // Block positions use the same pitch as fillAt, so block (r, c) covers the
                        // points fillAt maps to row r and column c.
                        block.x = (canvasConfig.blockSize + canvasConfig.blockGap) * col + (gridOriginX + 0.0f)
                        block.y = (canvasConfig.blockSize + canvasConfig.blockGap) * row + (gridOriginY + 0.0f)
                        block.setAlpha(0.0f)
                        block.alphaBg = 0.0f
                        block.scale = 0.0f
                        block.isRight = value == 1
                        block.isFilling = false
                        blocks.add(block)
                    }
                }
                showHints = false
                val layers = ArrayList<ItemList>()
                val sizeRow = sudokuInfo.sizeRow
                val sizeCol = sudokuInfo.sizeCol
                // Entrance animation, grouped by diagonal layers from the top-left corner
                for (layer in 0..<sudokuInfo.maxSize()) {
                    val layerItems = ItemList()
                    if (layer >= 0) {
                        var pos = 0
                        while (true) {
                            // Each layer holds the cells whose larger index is layer. The first
                            // pass adds row layer, columns 0 to layer; the second adds column
                            // layer, rows 0 to layer - 1, skipping the corner already added. Layer
                            // 2 holds (2,0), (2,1), (2,2), (0,2) and (1,2). Each Bounds carries a
                            // block index and the cell's grid position.
                            for (pass in 0..<2) {
                                val items = layerItems.items
                                if (pass == 0) {
                                    val startX =
                                        ((canvasConfig.blockSize + canvasConfig.blockGap)) * pos + gridOriginX
                                    val startY = gridOriginY + ((canvasConfig.blockSize + canvasConfig.blockGap)) * layer
                                    val endX =
                                        (canvasConfig.blockSize + canvasConfig.blockGap) * pos.toFloat() + gridOriginX
                                    val endY =
                                        (canvasConfig.blockSize + canvasConfig.blockGap) * layer.toFloat() + gridOriginY
                                    val bounds = Bounds()
                                    val index = (layer * sizeCol) + pos
                                    bounds.index = index
                                    bounds.left = startX+0
                                    bounds.top = startY +0
                                    bounds.right = endX
                                    bounds.bottom = endY
                                    if (layer < sizeRow && pos < sizeCol) items.add(bounds)
                                } else {
                                    var startX: Float
                                    var startY: Float
                                    var endX: Float
                                    var endY: Float
                                    if (pos != layer) {
                                        startX =
                                            gridOriginX + ((canvasConfig.blockSize + canvasConfig.blockGap)) * layer
                                        startY =
                                            gridOriginY + ((canvasConfig.blockSize + canvasConfig.blockGap)) * pos
                                        endX =
                                            gridOriginX + (canvasConfig.blockSize + canvasConfig.blockGap) * layer.toFloat()
                                        endY =
                                            gridOriginY + (canvasConfig.blockSize + canvasConfig.blockGap) * pos.toFloat()
                                        var bounds = Bounds()
                                        var index = (pos * sizeCol) + layer
                                        bounds.index = index
                                        bounds.left = startX + 0
                                        bounds.top = startY + 0
                                        bounds.right = endX
                                        bounds.bottom = endY
                                        if (pos < sizeRow && layer < sizeCol) items.add(bounds)
                                    }
                                }
                            }
                            if (pos == layer) {
                                break
                            }
                            pos++
                        }
                    }
                    layers.add(layerItems)
                }
                // The layers go to CasGroupAnimator with 0.25f and ItemMoveListener. onBoardReady
                // fires as soon as the animation starts.
                val animator = CasGroupAnimator(layers, 0.25f)
                animator.listener = ItemMoveListener(this)
                animator.setDuration(800L)
                animator.start()
                listener?.onBoardReady()
            }
            for (gameBlockInfo in blocks) {
                // The drawn square is blockSize * scale wide near the block's top-left corner. At
                // scale 1 the offset is 0 and the square exactly fills the cell; smaller scales
                // shrink it.
                val size = (canvasConfig.blockSize * gameBlockInfo.scale)
                val offset = ((((gameBlockInfo.scale - 1.0f) * 0.5f) * size))
                srcRect.set(bitmapBlockBg)
                destRect.set(
                    gameBlockInfo.x - offset,
                    gameBlockInfo.y - offset,
                    (gameBlockInfo.x + size - (offset * 2.0f)),
                    (gameBlockInfo.y + size) - (offset * 2.0f)
                )
                blockPaint.alpha = gameBlockInfo.alphaBgInt()
                if (highlighted) {
                    canvas.drawBitmap(bitmapBlockBgHighlight, srcRect, destRect, blockPaint)
                } else {
                    canvas.drawBitmap(bitmapBlockBg, srcRect, destRect, blockPaint)
                }
                // Only filled blocks get the on or off bitmap, drawn over the background with the
                // block's own alpha rather than its background alpha.
                if (gameBlockInfo.isFilling) {
                    blockPaint.alpha = gameBlockInfo.alphaInt()
                    val bitmap = if (gameBlockInfo.isRight) bitmapBlockOn else bitmapBlockOff
                    srcRect.set(bitmap)
                    canvas.drawBitmap(bitmap, srcRect, destRect, blockPaint)
                }
            }
            for (blockFlash in flashes) {
                val size = canvasConfig.blockSize
                destRect.set(blockFlash.left, blockFlash.top, blockFlash.left + size, size + blockFlash.top)
                // Only error flashes are drawn, each covering one cell at the alpha its animator
                // last set.
                if (blockFlash.isError) {
                    srcRect.set(bitmapBlockError)
                    blockPaint.alpha = blockFlash.alpha
                    canvas.drawBitmap(bitmapBlockError, srcRect, destRect, blockPaint)
                }
            }
            for (rectInfo in rowInfos) {
                srcRect.set(bitmapLeftRectBg)
                destRect.set(
                    rectInfo.x,
                    rectInfo.y,
                    rectInfo.x + canvasConfig.leftRectWidth,
                    rectInfo.y + canvasConfig.leftRectHeight
                )
                blockPaint.alpha = rectInfo.alphaInt()
                // In model 2 a row is drawn as done once all its filled cells are found
                var unfinished = false
                // unfinished becomes true when some set solution cell in this row is still
                // unpainted; the index check skips rows beyond the current board size. So in
                // model 2 a finished row, or every row once solved, shows the done bitmap.
                if (model == 2 && !solved && sudokuInfo.maxSize() > 0) {
                    var col = 0
                    while (col < sudokuInfo.sizeCol) {
                        if (rectInfo.index < sudokuInfo.sizeRow) {
                            if ((sudokuInfo.data[rectInfo.index][col] == 1) && sudokuInfo.userData[rectInfo.index][col] != sudokuInfo.data[rectInfo.index][col]) {
                                unfinished = true
                                break
                            }
                        }
                        col++
                    }
                }
                if (model == 2 && !unfinished) {
                    canvas.drawBitmap(bitmapLeftRectDone, srcRect, destRect, blockPaint)
                } else {
                    canvas.drawBitmap(bitmapLeftRectBg, srcRect, destRect, blockPaint)
                }
                val padding = canvasConfig.leftRectWidth * 0.05f
                var prevNum = 0
                var drawn = 0
                // Clues are drawn from last to first, right to left from the box's right edge
                // minus the 5% padding. Each slot is the wider of an equal share of the box and
                // the text width of the larger of this number and the previous one, times 1.5 for
                // one digit or 1.2 for more. With a 180 px box and 3 clues the share is (180 - 18)
                // / 3 = 54, so the first number centres at leftRectX + 180 - (27 + 9).
                for (index in rectInfo.stateArray.indices) {
                    val state = rectInfo.stateArray[(rectInfo.stateArray.size - 1) - index]
                    if (prevNum == 0 && state.num != 0) {
                        prevNum = state.num
                    }
                    val larger = kotlin.math.max(prevNum, state.num)
                    val textWidth = leftNumberPaint.measureText(larger.toString()) * (if (kotlin.math.max(
                            prevNum,
                            state.num
                        ) > 9
                    ) 1.2f else 1.5f)
                    val slotWidth = kotlin.math.max(
                        textWidth,
                        (canvasConfig.leftRectWidth - (padding * 2.0f)) / rectInfo.stateArray.size
                    )
                    // Zero clues take no slot, so drawn counts only the numbers drawn.
                    if (state.num > 0) {
                        val cx =
                            (canvasConfig.leftRectX + canvasConfig.leftRectWidth) - (((drawn * slotWidth) + (slotWidth / 2.0f)) + padding)
                        val cy = rectInfo.y + (canvasConfig.leftRectHeight / 2.0f)
                        leftNumberPaint.setColor(numberColor)
                        drawCenteredNumber(canvas, leftNumberPaint, cx, cy, state.num)
                        drawn++
                        prevNum = state.num
                    }
                }
            }
            for (rectInfo in colInfos) {
                srcRect.set(bitmapTopRectBg)
                destRect.set(
                    rectInfo.x,
                    rectInfo.y,
                    rectInfo.x + canvasConfig.topRectWidth,
                    rectInfo.y + canvasConfig.topRectHeight
                )
                blockPaint.alpha = rectInfo.alphaInt()
                var unfinished = false
                // Same done check as the rows, walking down the column.
                if (model == 2 && !solved && sudokuInfo.maxSize() > 0) {
                    for (row in 0..<sudokuInfo.sizeRow) {
                        if (rectInfo.index < sudokuInfo.sizeCol) {
                            if ((sudokuInfo.data[row][rectInfo.index] == 1) && sudokuInfo.userData[row][rectInfo.index] != sudokuInfo.data[row][rectInfo.index]) {
                                unfinished = true
                                break
                            }
                        }
                    }
                }
                if (model == 2 && !unfinished) {
                    canvas.drawBitmap(bitmapTopRectDone, srcRect, destRect, blockPaint)
                } else {
                    canvas.drawBitmap(bitmapTopRectBg, srcRect, destRect, blockPaint)
                }
                // Column clues stack upward from the bottom of the band. The step is 90% of the
                // larger of the font height and an equal share of the band less its 2% padding.
                val fontMetrics = topNumberPaint.fontMetrics
                var fontHeight = fontMetrics.bottom - fontMetrics.top
                val padding = canvasConfig.topRectHeight * 0.02f
                val share = (canvasConfig.topRectHeight - (padding * 2.0f)) / rectInfo.stateArray.size
                val step = kotlin.math.max(fontHeight, share) * 0.9f
                var drawn = 0
                for (index in rectInfo.stateArray.indices) {
                    val state = rectInfo.stateArray[(rectInfo.stateArray.size - 1) - index]
                    if (state.num > 0) {
                        val cx = rectInfo.x + (canvasConfig.topRectWidth / 2.0f)
                        val cy = (canvasConfig.topRectY + canvasConfig.topRectHeight) - (((drawn * step) + (step / 2.0f)) + padding)
                        topNumberPaint.setColor(numberColor)
                        drawCenteredNumber(canvas, topNumberPaint, cx, cy, state.num)
                        drawn++
                    }
                }
            }
            // Hint strips appear only when showHints is on and the puzzle is unsolved; onDraw's
            // setup pass turns showHints off.
            if (showHints && !solved) {
                val colHintIndices = getHintIndices(sudokuInfo.sizeCol)
                val rowHintIndices = getHintIndices(sudokuInfo.sizeRow)
                // For each column index from getHintIndices, a strip one gap wide is filled just
                // left of that column, and the index is written below it. For 10 columns that is a
                // single strip before column 5.
                for (index in colHintIndices.indices) {
                    val col = colHintIndices[index]
                    val columnX = canvasConfig.columnX(col)
                    val stripRight = canvasConfig.blockGap + canvasConfig.columnX(col)
                    val rowBottom = canvasConfig.rowBottom(sudokuInfo.sizeRow - 1) - canvasConfig.blockGap
                    canvas.drawRect(
                        (columnX),
                        (canvasConfig.gridOriginY),
                        (stripRight),
                        (rowBottom),
                        hintFillPaint
                    )
                    // Hint text is a third of a cell, at most 28 px.
                    hintTextPaint.setTextSize( (Math.min(canvasConfig.blockSize / 3.0f, 28.0f)))
                    drawCenteredNumber(
                        canvas,
                        hintTextPaint,
                        (stripRight - (canvasConfig.blockGap / 2.0f)),
                        (rowBottom + (canvasConfig.blockGap / 2.0f) + (hintTextPaint.textSize / 2.0f)),
                        col
                    )
                }
                // Row strips run across the grid in the gap just above each hinted row, labelled
                // to the right of the strip.
                for (row in rowHintIndices) {
                    val rowY = canvasConfig.rowY(row)
                    val right = canvasConfig.columnRight(sudokuInfo.sizeCol - 1) - canvasConfig.blockGap
                    val stripBottom = canvasConfig.rowY(row) + canvasConfig.blockGap
                    canvas.drawRect(
                        (canvasConfig.gridOriginX),
                        (rowY),
                        (right),
                        (stripBottom),
                        hintFillPaint
                    )
                    hintTextPaint.setTextSize( (Math.min(canvasConfig.blockSize / 3.0f, 28.0f)))
                    drawCenteredNumber(
                        canvas,
                        hintTextPaint,
                        (right + (canvasConfig.blockGap / 2.0f) + (hintTextPaint.textSize / 2.0f)),
                        (stripBottom - (canvasConfig.blockGap / 2.0f)),
                        row
                    )
                }
            }
        }
    }

    /**
     * Consumes every event. Action 0 is down, 1 up, 2 move and 3 cancel, as MotionEvent defines
     * them. While a removal fade runs the gesture state is cleared, so the release does not run
     * checkClear.
     */
    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        if (animating) {
            this.lastRow = -1
            this.lastCol = -1
            return true
        }
        val x = motionEvent.x
        val y = motionEvent.y
        val action = motionEvent.action
        if (action != 0) {
            if (action == 2) {
                // Moves keep filling only if the touch-down was accepted. The locks are cleared
                // after every move, so each move only has to share the first cell's row or column.
                if (this.touchState >= 0) {
                    this.fillAt(x, y)
                    this.lockedCol = -1
                    this.lockedRow = -1
                }
            } else if (action == 1 || action == 3) {
                // Release runs checkClear only if the gesture reached at least one cell.
                if (this.lastRow != -1 && this.lastCol != -1) {
                    this.lastRow = -1
                    this.lastCol = -1
                    this.checkClear()
                }
            }
        } else if (this.highlighted) {
            if (this.singleFillMode) {
                // Reveals the touched cell
                val colPos =
                    (x - this.canvasConfig.gridOriginX) / (this.canvasConfig.blockSize + this.canvasConfig.blockGap)
                val rowPos =
                    (y - this.canvasConfig.gridOriginY) / (this.canvasConfig.blockSize + this.canvasConfig.blockGap)
                val rowIndex = floor(rowPos).toInt()
                val colIndex = floor(colPos).toInt()
                // Off-board touches and cells already touched are ignored and the mode stays on;
                // only a reveal ends it. The cell takes its solution value from data and shows the
                // on bitmap when that value is 1.
                if (rowIndex >= 0 && rowIndex < this.sudokuInfo.sizeRow && colIndex >= 0 && colIndex < this.sudokuInfo.sizeCol) {
                    val block = this.blocks[colIndex + (rowIndex * this.sudokuInfo.sizeCol)]
                    val correctValue = this.sudokuInfo.data[rowIndex][colIndex]
                    val currentValue = this.sudokuInfo.userData[rowIndex][colIndex]
                    if (currentValue != -2 && currentValue != 2 && currentValue == 0) {
                        this.sudokuInfo.userData[rowIndex][colIndex] = correctValue
                        block.isRight = correctValue == 1
                        block.isFilling = true
                        this.fadeInBlock(block)
                        this.singleFillMode = false
                        this.highlighted = false
                        this.listener?.onBlockFilled(block, true)
                        this.listener?.onSingleFillEnd()
                        this.vibrate(10L)
                        return true
                    }
                    return true
                } else {
                    return true
                }
            } else if (!this.dragFillMode) {
                return true
            } else {
                // Reveals a 3x3 area around the touched cell, shifted to stay inside the board
                val colPos =
                    (x - this.canvasConfig.gridOriginX) / (this.canvasConfig.blockSize + this.canvasConfig.blockGap)
                val rowPos =
                    (y - this.canvasConfig.gridOriginY) / (this.canvasConfig.blockSize + this.canvasConfig.blockGap)
                val rowIndex = floor(rowPos).toInt()
                val colIndex = floor(colPos).toInt()
                // The touched cell must be on the board and untouched; otherwise the touch is
                // ignored and the mode stays on.
                if (rowIndex < 0 || rowIndex >= this.sudokuInfo.sizeRow || colIndex < 0 || colIndex >= this.sudokuInfo.sizeCol || this.sudokuInfo.userData[rowIndex][colIndex] != 0) {
                    return true
                }
                // hasLeft, hasAbove, hasRight and hasBelow are 1 when there is a cell on that
                // side. A missing neighbour on one side moves the window one step the
                // other way. On 5 columns, column 0 gives columns 0 to 2, column 4 gives 2 to 4,
                // and column 2 gives 1 to 3. With a single column both sides are missing, so the
                // range becomes -1 to 1 and the bounds check trims it to 0.
                val hasLeft = if (colIndex < 1) 0 else 1
                val hasAbove = if (rowIndex < 1) 0 else 1
                val hasRight = if (colIndex >= this.sudokuInfo.sizeCol - 1) 0 else 1
                val hasBelow = if (rowIndex >= this.sudokuInfo.sizeRow - 1) 0 else 1
                val colStart = (colIndex - hasLeft) - (hasRight xor 1)
                val colEnd = (colIndex + hasRight) + (hasLeft xor 1)
                val rowStart = (rowIndex - hasAbove) - (hasBelow xor 1)
                val rowEnd = (rowIndex + hasBelow) + (hasAbove xor 1)
                if (rowStart <= rowEnd) {
                    var row = rowStart
                    while (true) {
                        if (colStart <= colEnd) {
                            var col = colStart
                            while (true) {
                                // Each untouched cell in the window is revealed as in
                                // singleFillMode; touched and locked cells keep their value.
                                if (row >= 0 && row < this.sudokuInfo.sizeRow && col >= 0 && col < this.sudokuInfo.sizeCol) {
                                    val block = this.blocks[col + (row * this.sudokuInfo.sizeCol)]
                                    val correctValue = this.sudokuInfo.data[row][col]
                                    val currentValue = this.sudokuInfo.userData[row][col]
                                    if (currentValue != -2 && currentValue != 2 && currentValue == 0) {
                                        this.sudokuInfo.userData[row][col] = correctValue
                                        block.isRight = correctValue == 1
                                        block.isFilling = true
                                        this.fadeInBlock(block)
                                        this.listener?.onBlockFilled(block, true)
                                        this.vibrate(10L)
                                    }
                                }
                                if (col == colEnd) {
                                    break
                                }
                                col++
                            }
                        }
                        if (row == rowEnd) {
                            break
                        }
                        row++
                    }
                }
                // The mode ends after one use.
                this.dragFillMode = false
                this.highlighted = false
                this.listener?.onDragFillEnd()
                ViewCompat.postInvalidateOnAnimation(this)
            }
        } else {
            // Normal touch-down: records the first cell, sets touchState from its userData, then
            // passes the point to fillAt at once.
            val rowPos =
                (y - this.canvasConfig.gridOriginY) / (this.canvasConfig.blockSize + this.canvasConfig.blockGap)
            val colPos =
                (x - this.canvasConfig.gridOriginX) / (this.canvasConfig.blockSize + this.canvasConfig.blockGap)
            val rowIndex = floor(rowPos).toInt()
            val colIndex = floor(colPos).toInt()
            val inBlockedPoints =
                this.blockedPoints.isEmpty() || this.blockedPoints.any { it.x == colIndex && it.y == rowIndex }
            if (inBlockedPoints && rowIndex >= 0 && rowIndex < this.sudokuInfo.sizeRow && colIndex >= 0 && colIndex < this.sudokuInfo.sizeCol) {
                this.touchRow = rowIndex
                this.touchCol = colIndex
                val currentValue = this.sudokuInfo.userData[rowIndex][colIndex]
                this.touchState = if (currentValue != -2 && currentValue != 2) {
                    if (currentValue == 0) {
                        1
                    } else {
                        0
                    }
                } else {
                    -1
                }
            } else {
                this.touchState = -1
            }
            // touchState 0 still calls fillAt. fillAt leaves the touched cell alone, but the moves
            // that follow can fill untouched cells in its row or column.
            if (this.touchState >= 0) {
                this.fillAt(x, y)
            }
        }
        return true
    }

    /**
     * One error mark. left and top are the block's position when the mark was added, and alpha is
     * the 0 to 255 paint alpha onDraw uses for it.
     */
    inner class BlockFlash {
        var left: Float = 0.0f
        var top: Float = 0.0f

        @Size(max = 255, min = 0)
        var alpha: Int = 0
        var isError: Boolean = false
    }

    /**
     * onBlockFilled follows each cell change, with whether it was right. onPop comes for each
     * block of a popped line, then onPopComplete. onBoardReady fires when the entrance animation
     * starts, and onSingleFillEnd or onDragFillEnd when a help mode finishes. onHpChanged gets the
     * new hp, or 0 when a fill is refused.
     */
    interface GameListener {
        fun onBlockFilled(block: GameBlockInfo, isRight: Boolean)

        fun onPop(block: GameBlockInfo)

        fun onPopComplete()

        fun onComplete()

        fun onBoardReady()

        fun onSingleFillEnd()

        fun onDragFillEnd()

        fun onHpChanged(currentHp: Int)
    }

    companion object {
        const val ZERO: Int = 0

        @JvmStatic
        fun drawCenteredNumber(canvas: Canvas, paint: Paint, cx: Float, cy: Float, number: Int) {
            val fontMetrics = paint.fontMetrics
            val textY = (fontMetrics.bottom - fontMetrics.top) / 2.0f - fontMetrics.bottom + cy
            canvas.drawText(number.toString(), cx, textY, paint)
        }

        @JvmStatic
        fun getHintIndices(size: Int): IntArray {
            if (size <= 7) {
                return IntArray(0)
            }
            return when (size) {
                8 -> intArrayOf(4)
                9 -> intArrayOf(3, 6)
                10 -> intArrayOf(5)
                11 -> intArrayOf(4, 7)
                12 -> intArrayOf(4, 8)
                13 -> intArrayOf(4, 9)
                14 -> intArrayOf(5, 9)
                15 -> intArrayOf(5, 10)
                16 -> intArrayOf(5, 11)
                17 -> intArrayOf(6, 11)
                else -> IntArray(0)
            }
        }

        @JvmStatic
        fun playEntranceAnimation(gvn: GameViewNew) {
            val targetConfig = gvn.CanvasConfig()
            val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
            animator.setDuration(280L)
            animator.addUpdateListener(CaseAnimUpdateListener(gvn, targetConfig, 5))
            animator.start()
        }

        // Drops column removedCol of the old oldSizeCol columns and slides the blocks right of it
        // one step left
        @JvmStatic
        fun collapseColumn(gvn: GameViewNew, removedCol: Int, oldSizeCol: Int) {
            val gridOriginX = gvn.canvasConfig.gridOriginX
            val newBlocks = ArrayList<GameBlockInfo>()
            val sizeRow = gvn.sudokuInfo.sizeRow
            var newX: Float
            var newIndex: Int
            var gameBlockInfo: GameBlockInfo
            var row = 0
            val moves = ArrayList<ItemList>()
            // Each row keeps every block except column removedCol, in row-major order. Each block
            // right of it gets a Bounds from its current x to the x one column further left, with
            // index row * (oldSizeCol - 1) + col - 1, its place in the new list. For oldSizeCol = 4
            // and removedCol = 1, the block in row 2, column 3 moves to index 8.
            while (row < sizeRow) {
                val rowMoves = ItemList()
                for (col in 0..<oldSizeCol) {
                    if (col != removedCol) {
                        newX = gridOriginX + (gvn.canvasConfig.blockSize + gvn.canvasConfig.blockGap) * (if (col < removedCol) col else col - 1) + 0.0f
                        val index = (row * oldSizeCol) + col
                        gameBlockInfo = gvn.blocks[index]
                        newBlocks.add(gameBlockInfo)
                        if (col > removedCol) {
                            val bounds = Bounds()
                            newIndex = ((row * (oldSizeCol-1)) + col) - 1
                            bounds.index = newIndex
                            bounds.left = gameBlockInfo.x
                            bounds.top = gameBlockInfo.y
                            bounds.right = newX
                            bounds.bottom = gameBlockInfo.y
                            rowMoves.items.add(bounds)
                        }
                    }
                }
                moves.add(rowMoves)
                row++
            }
            // The new block list is one column narrower, matching sudokuInfo after the column
            // shrink.
            gvn.blocks.clear()
            gvn.blocks.addAll(newBlocks)
            ViewCompat.postInvalidateOnAnimation(gvn)
            // moves gets one entry per row, so checkClear runs directly only when there are
            // no rows. Otherwise the move is animated over 80 ms for a single row or 240 ms, with
            // ItemPositionListener on the animator.
            if (moves.isNotEmpty()) {
                val animator = CasGroupAnimator(moves, 0.25f)
                animator.listener = ItemPositionListener(gvn)
                animator.setDuration(if (sizeRow == 1) 80L else 240L)
                animator.start()
                return
            }
            gvn.checkClear()
        }

        // Drops row removedRow of the old oldSizeRow rows and slides the blocks below it up one
        @JvmStatic
        fun collapseRow(gvn: GameViewNew, removedRow: Int, oldSizeRow: Int) {
            var newY: Float
            val gridOriginY = gvn.canvasConfig.gridOriginY
            val newBlocks = ArrayList<GameBlockInfo>()
            val sizeCol = gvn.sudokuInfo.sizeCol
            val moves = ArrayList<ItemList>()
            // Rows above removedRow keep their blocks in place. Each block below gets a Bounds from
            // its current y to one row higher, with its old index less sizeCol, its place in the
            // new list. With 5 columns, old index 17 (row 3, column 2) becomes 12 (row 2, column 2).
            for (row in 0..<oldSizeRow) {
                val rowMoves = ItemList()
                for (col in 0..<sizeCol) {
                    if (row != removedRow) {
                        newY = gridOriginY + ((gvn.canvasConfig.blockGap + gvn.canvasConfig.blockSize)) * (if (row < removedRow) row else row - 1) + 0.0f
                        val index = (row * sizeCol) + col
                        val gameBlockInfo = gvn.blocks[index]
                        newBlocks.add(gameBlockInfo)
                        if (row > removedRow) {
                            val bounds = Bounds()
                            bounds.index = index - sizeCol
                            bounds.left = gameBlockInfo.x
                            bounds.top = gameBlockInfo.y
                            bounds.right = gameBlockInfo.x
                            bounds.bottom = newY
                            rowMoves.items.add(bounds)
                        }
                    }
                }
                // Only rows below removedRow produce moves, so removing the last row leaves moves
                // empty and checkClear runs at once instead of an animation.
                if (row > removedRow) {
                    moves.add(rowMoves)
                }
            }
            gvn.blocks.clear()
            gvn.blocks.addAll(newBlocks)
            if (moves.size > 0) {
                // The move takes 80 ms for a single column or 240 ms otherwise, with
                // ItemPositionEndListener on the animator.
                val animator = CasGroupAnimator(moves, 0.25f)
                animator.listener = ItemPositionEndListener(gvn)
                animator.setDuration(if (sizeCol == 1) 80L else 240L)
                animator.start()
                return
            }
            gvn.checkClear()
        }
    }
}
