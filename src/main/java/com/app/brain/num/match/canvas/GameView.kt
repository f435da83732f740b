/*
 * Renders and runs a number-matching grid game as one Android View. The board is a flat list of
 * cells in reading order, and a cell's row and column come from its list position and columnCount.
 * Two live cells match when their digits are equal or add up to 10, and only live cells may sit
 * between them. The archive and its gameInfoList are the shared state: initGameConfig loads or
 * creates a game, refGame fills the board, and animateGroups reveals cells. The gesture listener
 * handles selection, matching, scoring, row clearing and saving, and canTouch is cleared while
 * animations run and set again in their callbacks.
 */
package com.app.brain.num.match.canvas

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.view.ViewCompat

import com.app.brain.num.match.NumberMatchActivity
import com.app.brain.num.match.info.GameArchiveInfo
import com.app.brain.num.match.info.GameInfo
import com.app.brain.num.match.utils.FlingListenerAdapter
import com.app.brain.num.match.utils.GestureCanvasUtil
import com.app.config.ConfigFacade
import com.app.core.tools.AppTools
import com.app.core.tools.PrefStore
import com.app.core.tools.SdkExecutors
import com.dravorio.island.together.mi.R
import com.selvinor.cas.CasGroupAnimator

import app.model2.Bounds
import app.model2.ItemList

import io.paperdb.Paper

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

import util.logInfo

/**
 * The custom view that draws the board and handles taps on it. It holds the whole game session,
 * and the host Activity drives it through initGameConfig, newNumber, tip and the GameListener
 * callbacks.
 */
class GameView(
    context: Context,
    attrs: AttributeSet?,
) : View(context, attrs, 0) {
    /**
     * The one geometry object, shared by onMeasure, onDraw, the touch handler and updateLayout.
     * Its cellSize stays 0 until onMeasure calls updateBoard.
     */
    private val layout = BoardLayout()
    /**
     * The current game, replaced as a whole in initGameConfig. Whenever it is replaced, gameInfos
     * has to be pointed at the new gameInfoList, or drawing and matching will work on the old
     * list.
     */
    private var archive = GameArchiveInfo()
    private var lineColor = Color.parseColor("#596674")
    private var thinLineColor = Color.parseColor("#e1e7ee")
    private var numberColor = Color.BLACK
    private var dimNumberColor = Color.parseColor("#22000000")
    private var chooseColor = context.resources.getColor(R.color.nm_game_choose_bg)
    private var scanColor = context.resources.getColor(R.color.nm_game_scanning_bg)
    private var tipColor = context.resources.getColor(R.color.nm_game_tip_bg)
    private val linePaint = Paint()
    private val thinLinePaint = Paint()
    private val numberPaint = Paint()
    private val dimNumberPaint = Paint()
    /**
     * Its colour is switched on every cell between tipColor and chooseColor, so each draw call
     * sets the colour it needs first.
     */
    private val cellPaint = Paint()
    private val fillPaint = Paint()
    /**
     * Board positions set by the host for the tutorial. onDraw highlights them, and while the list
     * is not empty onDown ignores taps on any other cell.
     */
    private val tutorialChoose = ArrayList<Int>()
    private val energyPaint = Paint()

    init {
        linePaint.isAntiAlias = true
        dimNumberPaint.isAntiAlias = true
        // The layout editor preview cannot read the Activity's shared typeface, so the text and
        // fill paint setup is skipped there.
        if (!isInEditMode) {
            numberPaint.typeface = NumberMatchActivity.typeface
            dimNumberPaint.typeface = NumberMatchActivity.typeface
            numberPaint.textAlign = Paint.Align.CENTER
            dimNumberPaint.textAlign = Paint.Align.CENTER
            cellPaint.isAntiAlias = true
            fillPaint.isAntiAlias = true
            cellPaint.color = chooseColor
            fillPaint.color = scanColor
            cellPaint.style = Paint.Style.FILL
            fillPaint.style = Paint.Style.FILL
            energyPaint.isAntiAlias = true
        }
    }

    /**
     * Switches the grid between 3 visible rows by 5 columns and 12 by 9. Set it before the view is
     * measured, because onMeasure and BoardLayout.updateBoard read it to size the cells.
     */
    var tutorialMode: Boolean = false
        set(value) {
            field = value
            layout.visibleRows = if (value) 3 else 12
            layout.columnCount = if (value) 5 else 9
        }

    /**
     * Returns the live archive object, not a snapshot, so changes the caller makes show up on the
     * board.
     */
    val config: GameArchiveInfo
        get() = archive

    /**
     * An alias of archive.gameInfoList. initGameConfig and refGame reassign it after archive
     * changes, and every index-based lookup in this class goes through it.
     */
    private var gameInfos = archive.gameInfoList

    /**
     * Returns true only when no hint is pending. If a hint is pending, it shakes that hint's two
     * cells again and returns false; for example, a tipArray of [4, 13] shakes cells 4 and 13.
     */
    fun canTip(): Boolean {
        val canTip = archive.tipArray == null
        if (!canTip) {
            archive.tipArray?.let {
                playShakeAnim(arrayListOf(gameInfos[it[0]], gameInfos[it[1]]), {})
            }
        }
        return canTip
    }

    /**
     * Saved games are stored per config name in the "game_config" book, and each name's target
     * score is kept apart in "target_score", so a fresh game with the same name reuses it.
     */
    private val paperConfig by lazy {
        Paper.book("game_config")
    }
    private val paperConfigTargetScore by lazy {
        Paper.book("target_score")
    }
    /**
     * The name used as the key when saving. saveGame treats the "main_thread" archive in a special
     * way once the game has failed.
     */
    private var configName = "main_thread"
    var listener: GameListener? = null

    /**
     * Used to bring save callbacks and deferred animations back onto the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The scan of the tutorial's "+" step: appends the live digits as newNumber does.
     */
    fun startScan() {
        newNumber()
    }

    fun clearTutorialChoose() {
        tutorialChoose.clear()
    }

    /**
     * Resets selection and fail state and restarts the gesture helper. It then resumes the saved
     * archive for configName if one exists, and otherwise builds a new board.
     */
    fun initGameConfig(
        configName: String,
    ) {
        gameFailed = false
        this.configName = configName
        selectedInfo = null
        secondSelectedInfo = null
        // Starts GestureCanvasUtil's Settle with its stored origin and its Decay with its current
        // zoom, before any board state is loaded.
        gestureCanvasUtil.Settle(PointF(gestureCanvasUtil.originX, gestureCanvasUtil.originY)).start()
        gestureCanvasUtil.Decay(gestureCanvasUtil.zoom).start()
        if (paperConfig.contains(configName)) {
            paperConfig.read<GameArchiveInfo>(configName)?.let {
                archive = it
                archive.name = configName
                gameInfos = it.gameInfoList
                // Selection is not restored, since selectedInfo was just cleared. A cell saved as
                // selected is turned back to normal so that no highlight is left that cannot be
                // paired.
                gameInfos.forEach {
                    if (it.state == constSelected) {
                        it.state = constNormal
                    }
                }
                // Sets rowCount from the restored cell count, so boards longer than the visible
                // area can scroll.
                updateLayout(gameInfos.size)
                // The reveal is posted rather than started inline, so it begins after this call
                // returns. Touch stays disabled until the animation ends.
                mainHandler.post {
                    animateGroups(gameInfos) {
                        ViewCompat.postInvalidateOnAnimation(this)
                        canTouch = true
                    }
                }
                // Checked at once on the restored board, so a saved game with no additions left
                // and no pairs reports failure again.
                checkFail()
                return
            }
        }
        // Reached when nothing is stored under the name or the read gives null.
        this.configName = configName
        selectedInfo = null
        secondSelectedInfo = null
        archive = GameArchiveInfo()
        archive.name = configName
        if ("main_thread" != configName && !tutorialMode) {
            // A random step from 0 to 4, times 50, plus 400, so the target is one of 400, 450,
            // 500, 550 or 600. The stored value wins if this name already has one.
            val randomTarget = ((Math.random() * 5).toInt() * 50) + 400
            val targetScore = paperConfigTargetScore.read<Int>(configName) ?: randomTarget
            archive.targetScore = targetScore
            paperConfigTargetScore.write(configName, targetScore)
        }
        // A new board always starts scrolled to the top row.
        layout.scrollY = 0f
        refGame()
    }

    /**
     * Appends a copy of every live cell to the end of the board and uses one addNumber charge. It
     * returns false while an earlier addition is still animating.
     */
    fun newNumber(): Boolean {
        if (!canAddNumber || archive.addNumber <= 0) {
            return false
        }
        archive.addNumber = archive.addNumber - 1
        this.canAddNumber = false
        this.canTouch = false
        val curSize = gameInfos.size
        // A snapshot taken before anything is appended, so only cells that existed before the call
        // are copied. For example, live digits 3 and 7 give new cells at curSize and curSize + 1.
        val toAdd = gameInfos.filter { it.state == constNormal || it.state == constSelected }
        // Grows rowCount before the reveal if the longer list spills past it. With 9 columns, 100
        // cells plus 20 copies gives 120 / 9 = 13, which is at least 12 rows, so updateLayout(120)
        // sets 14 rows.
        if ((gameInfos.size + toAdd.size) / layout.columnCount >= layout.rowCount) {
            updateLayout(gameInfos.size + toAdd.size)
        }

        val isCountryRankChooseTeam = PrefStore.getBoolean("is_country_rank_choose_team")
        // At most three energy cells, scaled by level. With weight 1, level 2 allows two.
        // energyCount is not reset here, so cells made by refGame count toward the cap.
        val energyMaxCount = min(3, (archive.level * energyLevelWeight))
        // Two animations run in sequence: the existing cells replay their reveal, and then the
        // copies are added inside its callback and get a reveal of their own. Touch and further
        // additions are allowed again only after the second one ends.
        animateGroups(gameInfos) {
            val validNumbers = mutableListOf<GameInfo>()
            repeat(toAdd.size) { index ->
                val newInfo = GameInfo()
                newInfo.index = curSize + index
                newInfo.state = constNormal
                newInfo.num = toAdd[index].num
                if (isCountryRankChooseTeam) {
                    if (energyCount < energyMaxCount && archive.level >= energyMinLevel && Math.random() <= energyChance) {
                        newInfo.isEnergy = true
                        energyCount++
                    }
                }
                validNumbers.add(newInfo)
            }
            gameInfos.addAll(validNumbers)
            // A forced save. saveGame still skips it while the score is 0.
            saveConfig(true)
            animateGroups(validNumbers) {
                ViewCompat.postInvalidateOnAnimation(this)
                canTouch = true
                this.canAddNumber = true
                checkFail()
            }
        }
        return true
    }

    /**
     * Every call that finds no pair on a board with cells raises onNoMoves (an emptied board waits
     * for its refill). The game only counts as failed when cells remain, no additions are left and
     * there is no pair; the archive is then marked failed, and also complete if the target was
     * reached.
     */
    fun checkFail() {
        val pairs = findMatchPairs()
        if (pairs.isEmpty() && this.archive.gameInfoList.isNotEmpty()) {
            listener?.onNoMoves()
        }
        if (this.archive.gameInfoList.isNotEmpty() && this.archive.addNumber == 0 && pairs.isEmpty()) {
            gameFailed = true
            this.archive.isFail = true
            if (this.archive.score >= this.archive.targetScore) {
                this.archive.isComplete = true
            }
            // onFail is delivered through the save callback, so it only comes after the write, or
            // at once for the "main_thread" archive or a score of 0.
            saveGame(true) {
                listener?.onFail()
            }
        }
    }

    private var firstDraw = true
    private val clipRect = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (firstDraw) {
            firstDraw = false
            logInfo("[onMeasure-onDraw]width=$width,height=$height")
        }

        // Clips drawing to the view, with the top raised by half the thick stroke, so the top
        // border is drawn at full width.
        clipRect.set(0f, 0f - linePaint.strokeWidth / 2, width.toFloat(), height.toFloat())
        canvas.clipRect(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom)

        // First pass: cell backgrounds only. In order these are the tutorial highlight, the hint
        // highlight, the fill that fades during the reveal, and the selection colour.
        var index = 0
        val size = gameInfos.size
        while (index < size) {
            // Grid position comes from the list position. With 9 columns, index 20 is row 2,
            // column 2.
            val col = index % layout.columnCount
            val row = index / layout.columnCount
            val left = layout.originX + col * layout.cellSize
            val right = layout.originX + (col + 1) * layout.cellSize
            val top = layout.topPadding + layout.scrollY + row * layout.cellSize
            val bottom = layout.topPadding + layout.scrollY + (row + 1) * layout.cellSize
            // Rows more than one cell above the view, or beyond the board height plus one cell,
            // are skipped.
            if (top > -layout.cellSize && bottom < layout.boardHeight + layout.cellSize) {
                clipRect.set(left, top, right, bottom)
                val item = gameInfos[index]
                if (tutorialChoose.contains(index)) {
                    cellPaint.color = tipColor
                    canvas.drawRect(clipRect, cellPaint)
                }
                if (item.state == constNormal) {
                    if (archive.tipArray != null && (item.index == archive.tipArray!![0] || item.index == archive.tipArray!![1])) {
                        cellPaint.color = tipColor
                        canvas.drawRect(clipRect, cellPaint)
                    }
                    // animateGroups sets fillAlpha to 1 minus the reveal scale, so the fill fades
                    // out as a cell appears.
                    if (item.fillAlpha > 0) {
                        fillPaint.alpha = (item.fillAlpha * 255).toInt()
                        canvas.drawRect(clipRect, fillPaint)
                    }
                } else if (item.state == constSelected) {
                    cellPaint.color = chooseColor
                    canvas.drawRect(clipRect, cellPaint)
                }
            }
            index++
        }
        // Thin separators along the bottom edge of each row, culled with a two-cell margin below
        // the board.
        for (row in 0 until layout.rowCount) {
            val top = layout.topPadding + layout.scrollY + layout.cellSize * (row + 1)
            val bottom = layout.topPadding + layout.scrollY + layout.cellSize * (row + 1)
            if (top > -layout.cellSize && bottom < layout.boardHeight + layout.cellSize * 2) {
                canvas.drawLine(
                    layout.originX,
                    top,
                    layout.contentWidth,
                    bottom,
                    thinLinePaint
                )
            }
        }
        // Thin vertical separators between the columns, at whole multiples of cellSize from
        // originX, running the full content height.
        for (col in 0 until layout.columnCount - 1) {
            canvas.drawLine(
                layout.originX + layout.cellSize * (col + 1),
                layout.topPadding + layout.scrollY,
                layout.originX + layout.cellSize * (col + 1),
                layout.contentHeight + layout.scrollY,
                thinLinePaint
            )
        }

        // The thick top border, stretched by half its stroke at both ends so it covers the corners
        // of the side borders.
        canvas.drawLine(
            layout.originX - linePaint.strokeWidth / 2,
            layout.topPadding + layout.scrollY,
            layout.contentWidth + linePaint.strokeWidth / 2,
            layout.topPadding + layout.scrollY,
            linePaint
        )
        // The thick left and right borders span the whole content height, so they scroll with the
        // grid.
        canvas.drawLine(
            layout.originX,
            layout.topPadding + layout.scrollY,
            layout.originX,
            layout.contentHeight + layout.scrollY + thinLinePaint.strokeWidth / 2,
            linePaint
        )
        canvas.drawLine(
            layout.contentWidth,
            layout.topPadding + layout.scrollY,
            layout.contentWidth,
            layout.contentHeight + layout.scrollY + thinLinePaint.strokeWidth / 2,
            linePaint
        )

        // Second pass: digits and energy icons drawn on top of the backgrounds and lines. offsetX
        // and offsetY move them while playShakeAnim runs.
        var i = 0
        gameInfos.forEach {
            val col = i % layout.columnCount
            val row = i / layout.columnCount
            val left = layout.originX + col * layout.cellSize + it.offsetX
            val right = layout.originX + (col + 1) * layout.cellSize + it.offsetX
            val top =
                layout.topPadding + row * layout.cellSize + it.offsetY + layout.scrollY
            val bottom =
                layout.topPadding + (row + 1) * layout.cellSize + it.offsetY + layout.scrollY

            if (top > -layout.cellSize && bottom.run { this < (layout.boardHeight + layout.cellSize * 2) }) {
                // Live cells use numberPaint at their reveal alpha. Completed and removed cells
                // use the faded paint, so matched digits stay visible but dimmed.
                val paint =
                    if (it.state == constNormal || it.state == constSelected) {
                        numberPaint.also { p ->
                            p.alpha = (it.numAlpha * 255).toInt()
                        }
                    } else {
                        dimNumberPaint
                    }
                val fontMetrics = paint.fontMetrics
                // Centres the text vertically on the cell. With a cell centre of 500, a font top
                // of -30 and a bottom of 8, the baseline is 500 + 11 = 511.
                val baseY = (top + bottom) / 2f - fontMetrics.top / 2 - fontMetrics.bottom / 2
                canvas.drawText(it.num.toString(), (left + right) / 2f, baseY, paint)
                val bitmap = energyBitmap
                if (bitmap != null && it.isEnergy) {
                    // With a 100 px cell the icon is 20 px wide and about 26.7 px tall.
                    val energySize = (right - left) * 0.2f
                    srcRect.set(0, 0, bitmap.width, bitmap.height)
                    // 图标放在格子右下角，高宽比 4:3
                    clipRect.set(
                        right - energySize,
                        bottom - energySize * 1.3333334f,
                        right,
                        bottom,
                    )
                    // The icon is fully opaque on live cells and faint on matched ones.
                    if (it.state == constNormal || it.state == constSelected) {
                        energyPaint.alpha = 255
                    } else {
                        energyPaint.alpha = 50
                    }
                    canvas.drawBitmap(
                        bitmap,
                        srcRect,
                        clipRect,
                        energyPaint,
                    )
                }
            }
            i++
        }
    }

    /**
     * Width is taken from the spec. Height comes from the visible row count, capped at 70% of the
     * offered height outside the tutorial. Large screens size cells as updateBoard does, from the
     * width less the side margins and padding.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (isInEditMode) {
            return
        }
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        val modeHeight = MeasureSpec.getMode(heightMeasureSpec)
        val suggestedHeight: Int
        // With an UNSPECIFIED height only the superclass measurement is kept, and updateBoard is
        // not called.
        if (modeHeight == MeasureSpec.AT_MOST || modeHeight == MeasureSpec.EXACTLY) {
            if (AppTools.isLargeScreen()) {
                val cellSize = (width - width * 0.8f * 0.1f * 2 - paddingLeft - paddingRight) / if (tutorialMode) 5f else 9f
                suggestedHeight =
                    ((if (tutorialMode) 3 else layout.visibleRows) * cellSize + paddingBottom + paddingTop).toInt()
                val maxHeight = if (tutorialMode) {
                    measuredHeight.toFloat()
                } else {
                    measuredHeight * 0.7f
                }
                val fixedHeight: Int
                // When the board is too tall, visible rows are cut to fit, minus one row. Example
                // with zero padding: a 900 px width gives 100 px cells and 1500 px offered gives a
                // 1050 cap; 12 rows need 1200, so visibleRows becomes 9 (from 9.5) and the height
                // becomes 950.
                if (!tutorialMode && suggestedHeight > maxHeight) {
                    val visibleRows =
                        ((maxHeight - (paddingBottom + paddingTop)) / cellSize) - 1
                    layout.visibleRows = visibleRows.toInt()
                    fixedHeight =
                        (cellSize * visibleRows + paddingBottom + paddingTop).toInt()
                } else {
                    fixedHeight = suggestedHeight
                }
                // updateBoard removes this offset from both sides, so large screens get a side
                // margin in proportion to their width.
                layout.updateBoard(width, width * 0.8f * 0.1f)
                setMeasuredDimension(width, fixedHeight)
            } else {
                val cellSize = width * 1f / if (tutorialMode) 5f else 9f
                suggestedHeight =
                    ((if (tutorialMode) 3 else layout.visibleRows) * cellSize + paddingBottom + paddingTop).toInt()
                val maxHeight = if (tutorialMode) {
                    measuredHeight.toFloat()
                } else {
                    measuredHeight * 0.7f
                }
                val fixedHeight: Int
                // The same cap as on large screens, except that the tutorial check is left out
                // here.
                if (suggestedHeight > maxHeight) {
                    val visibleRows = ((maxHeight - (paddingBottom + paddingTop)) / cellSize) - 1
                    layout.visibleRows = visibleRows.toInt()
                    fixedHeight = (cellSize * visibleRows + paddingBottom + paddingTop).toInt()
                } else {
                    fixedHeight = suggestedHeight
                }
                // On phones the side margin is a fixed 16 dp on each side.
                layout.updateBoard(width, AppTools.dpToPx(16f))
                setMeasuredDimension(width, fixedHeight)
            }
        }
    }

    /**
     * Starts false, so taps are ignored until the first reveal animation has finished.
     */
    private var canTouch = false
    /**
     * Cleared while newNumber's animations run, so additions cannot overlap.
     */
    private var canAddNumber = true

    fun setCanTouch(canTouch: Boolean) {
        this.canTouch = canTouch
    }

    fun setOnGameViewListener(listener: GameListener) {
        this.listener = listener
    }

    /**
     * Appends new cells to archive.gameInfoList, so it expects that list to be empty. It is when
     * it is reached from a fresh archive in initGameConfig or after popLines has emptied the
     * board.
     */
    fun refGame() {
        gameInfos = archive.gameInfoList
        if (tutorialMode) {
            // The tutorial board is always the fixed 15-digit layout in tutorialNumbers.
            tutorialNumbers.forEachIndexed { index, num ->
                val newInfo = GameInfo()
                newInfo.num = num
                newInfo.index = index
                newInfo.state = constNormal
                gameInfos.add(newInfo)
            }
        } else {
            energyCount = 0
            val energyEnable = PrefStore.getBoolean("is_country_rank_choose_team")
            val energyMaxCount = min(3, (archive.level * energyLevelWeight))
            val minRandomNum = ConfigFacade.getFloat("min_random_weight", 0.01f)
            // Generates 27 cells, which is three full rows of 9.
            repeat((25 + 2)) {
                if (it == 0) {
                    // The first cell has no neighbours, so it is simply a uniform digit from 1 to
                    // 9.
                    val num = (Math.random() * 9).toInt() + 1
                    val info = GameInfo()
                    info.num = num
                    info.index = it
                    info.state = constNormal
                    gameInfos.add(info)
                } else {
                    // The chance that a cell should have a match next to it drops with level: 0.15
                    // at level 1, 0.1 at level 2, and 0 from level 4. At 0, only digits with no
                    // match nearby are kept.
                    var matchChance = 0.2f - (archive.level * 0.05f)
                    matchChance = max(matchChance, 0f)
                    val hasMatchWeight = Math.random() <= matchChance
                    val row = it / 9
                    // Below level 3 the search also looks at the row above. From level 3 only the
                    // current row is checked.
                    val startRow = row - if (archive.level < 3) 1 else 0
                    val col = it % 9
                    val startCol = col - 1
                    val endCol = col + 1
                    val validNumbers = mutableListOf<Int>()
                    val allRow = (gameInfos.size / 9) + 1
                    for (num in 1..9) {
                        var hasMatch = false
                        // Looks for an existing cell within one column to either side in the
                        // searched rows. Only rows 0 to 2 that already exist are used, and the
                        // cell being placed is skipped.
                        searchMatch@ for (searchRow in startRow..row) {
                            if (searchRow < 0 || searchRow > 2) {
                                continue
                            }
                            if (searchRow < 0 || searchRow >= allRow) {
                                continue
                            }
                            if (startCol > endCol) {
                                continue
                            }
                            for (searchCol in startCol..endCol) {
                                if (searchRow + 2 == row && searchCol != col) {
                                    continue // 间隔大于1
                                }
                                if (searchCol < 0 || searchCol >= 9) {
                                    continue
                                }
                                val startIndex = searchRow * 9 + searchCol
                                if (startIndex == it) {
                                    continue
                                }
                                if (startIndex < 0 || startIndex > gameInfos.size) {
                                    continue
                                }
                                val old = gameInfos[startIndex]
                                // The same pairing rule as play: equal digits, or digits that add
                                // up to 10.
                                if (num + old.num == 10 || num == old.num) {
                                    hasMatch = true
                                    break@searchMatch
                                }
                            }
                        }
                        // A digit is kept only if whether it has a match agrees with the wanted
                        // outcome. With no match wanted, a left neighbour of 4 rules out 4 and 6.
                        if (hasMatch == hasMatchWeight) {
                            validNumbers.add(num)
                        }
                    }
                    // If every digit is ruled out, a random digit is used so the board is always
                    // filled.
                    if (validNumbers.isEmpty()) {
                        val num = (Math.random() * 9).toInt() + 1
                        validNumbers.add(num)
                        logInfo("create random:index=${it},num:${num},hasMatch:${hasMatchWeight}")
                    }
                    val num = validNumbers.random()
                    val info = GameInfo()
                    info.num = num
                    info.index = it
                    info.state = constNormal
                    // Energy cells are only made when the preference flag is on, the level has
                    // reached the configured minimum, and the cap is not yet reached. Each one
                    // then has the configured probability.
                    if (energyEnable && energyCount < energyMaxCount && archive.level >= energyMinLevel && Math.random() <= energyChance
                    ) {
                        info.isEnergy = true
                        energyCount++
                    }
                    gameInfos.add(info)
                }
            }
        }
        // Rows are sized before the reveal. The board is saved only once the reveal ends.
        updateLayout(gameInfos.size)
        animateGroups(gameInfos) {
            ViewCompat.postInvalidateOnAnimation(this)
            canTouch = true
            saveConfig(true)
        }
    }

    /**
     * The time of the last real save, used by saveGame to throttle writes to one every 3 seconds
     * unless forced.
     */
    var lastSaveTime = 0L
    /**
     * Energy cells made since the last non-tutorial refGame, checked against the per-level cap.
     */
    var energyCount = 0
    /**
     * Picks a random playable pair and stores it in archive.tipArray. onDraw then highlights it
     * and canTip refuses another hint until a match clears it. Returns false when no pair exists.
     */
    fun tip(): Boolean {
        val pairs = findMatchPairs()
        if (pairs.isNotEmpty()) {
            val tip = pairs.random()
            val info0 = gameInfos[tip[0]]
            val info1 = gameInfos[tip[1]]
            this.archive.tipArray = tip
            ViewCompat.postInvalidateOnAnimation(this)
            playShakeAnim(arrayListOf(info0, info1), {})
            return true
        }
        return false
    }

    /**
     * Replaces the tutorial highlight set. An empty array turns the tutorial tap restriction off.
     */
    fun setTutorialChooseIndex(indexList: IntArray) {
        tutorialChoose.clear()
        indexList.forEach { tutorialChoose.add(it) }
    }

    /**
     * Sets rowCount to the larger of the rows needed plus one and the visible rows; for example,
     * 40 cells over 9 columns gives 5, so 12 rows are kept. It then passes the content, visible
     * and scroll rectangles to the gesture helper.
     */
    fun updateLayout(size: Int) {
        layout.rowCount = if (tutorialMode) 3 else max(size / layout.columnCount + 1, layout.visibleRows)
        val contentRect = RectF()
        contentRect.set(0f, 0f, layout.contentWidth, layout.contentHeight)
        gestureCanvasUtil.contentRect = contentRect
        val visibleRect = RectF()
        visibleRect.set(0f, 0f, layout.contentWidth, layout.cellSize * layout.visibleRows)
        gestureCanvasUtil.visibleRect = visibleRect
        val scrollRange = RectF()
        // The top of the scroll range is the visible height minus the content height, so scrolling
        // can go up by the overflow. With 100 px cells, 14 rows and 12 visible rows, the top is
        // -200.
        scrollRange.set(0f, layout.cellSize * layout.visibleRows - layout.contentHeight, layout.contentWidth, layout.contentHeight)
        gestureCanvasUtil.scrollRange = scrollRange
    }

    /**
     * Turns the measured width into cell size and grid origin, and sets up the paints and the
     * gesture helper. It is an inner class because it reads the view's padding, paints and
     * tutorialMode.
     */
    inner class BoardLayout {
        var availableWidth = 0f
        var boardHeight = 0f
            private set
        var cellSize = 0f
        var originX = 0f
        private var initialized = false
        var scrollX = 0f
        var scrollY = 0f
        /**
         * These starting values are later overwritten by the tutorialMode setter and by
         * updateBoard.
         */
        var visibleRows = if (tutorialMode) 3 else 12
        var columnCount = if (tutorialMode) 5 else 9
        var rowCount = 12

        /**
         * Covers all rows plus the bottom padding, but not the top padding.
         */
        val contentHeight: Float
            get() {
                return rowCount * cellSize + this@GameView.paddingBottom
            }

        /**
         * The x of the grid's right edge (origin plus the grid width), used as the end point of
         * lines and rectangles.
         */
        val contentWidth: Float
            get() {
                return originX + layout.columnCount * cellSize
            }

        val topPadding: Float
            get() {
                return this@GameView.paddingTop.toFloat()
            }

        /**
         * Example with zero padding: width 1080 and offset 48 give availableWidth 984, a cellSize
         * of 109.33 over 9 columns, and originX (1080 - 984) / 2 = 48.
         */
        fun updateBoard(width: Int, offset: Float) {
            if (tutorialMode) {
                columnCount = 5
                rowCount = 3
                visibleRows = 3
            }
            availableWidth = width - offset * 2
            val availableW = availableWidth - paddingLeft - paddingRight
            cellSize = availableW / columnCount

            // Centres the grid across the whole view width, whatever the padding.
            originX = (width - cellSize * columnCount) / 2
            boardHeight = visibleRows * cellSize + paddingTop + paddingBottom

            // Line widths and text size scale with the cell, so the board looks the same at any
            // size.
            linePaint.strokeWidth = cellSize * 0.06f
            thinLinePaint.strokeWidth = cellSize * 0.03f
            linePaint.color = lineColor
            thinLinePaint.color = thinLineColor
            numberPaint.color = numberColor
            dimNumberPaint.color = dimNumberColor
            numberPaint.textSize = cellSize * 0.75f
            dimNumberPaint.textSize = cellSize * 0.75f

            val allRect = RectF()
            allRect.set(0f, 0f, availableWidth, boardHeight)
            val pageRect = RectF()
            pageRect.set(0f, 0f, availableWidth, boardHeight)
            // The first call sets up the gesture helper's origin, scale and listener. Later calls
            // only refresh its rectangles, so a remeasure does not reset scroll or zoom.
            if (!initialized) {
                initialized = true

                gestureCanvasUtil.contentRect = allRect
                gestureCanvasUtil.pageRect = pageRect
                val viewWidth = allRect.width()
                val pageWidth = gestureCanvasUtil.pageRect.width()
                val viewHeight = gestureCanvasUtil.contentRect.height()
                val pageHeight = gestureCanvasUtil.pageRect.height()
                // 计算合适的比例
                var ratio = pageWidth / viewWidth
                var maxHeight = (viewHeight * ratio).toInt().toFloat()
                var maxWidth: Float
                if (maxHeight > pageHeight) {
                    ratio = pageHeight / viewHeight
                    maxHeight = pageHeight
                    maxWidth = viewWidth * ratio
                } else {
                    maxWidth = pageWidth
                }
                val startX = (pageWidth - maxWidth) / 2 + 0
                val startY = (pageHeight - maxHeight) / 2 + 0
                gestureCanvasUtil.originX = startX
                gestureCanvasUtil.originY = startY
                gestureCanvasUtil.minX = startX
                gestureCanvasUtil.minY = startY
                gestureCanvasUtil.fitScale = ratio
                gestureCanvasUtil.zoom = ratio
                gestureCanvasUtil.listener?.onScrollTo(startX, startY)
                gestureCanvasUtil.startScale = 1f
                // Zoom is set to the fitted ratio above and then forced to 1 here.
                gestureCanvasUtil.zoom = 1f
                // Taps and scrolls reach this view only after this point, which means after the
                // first measure.
                gestureCanvasUtil.listener = MyOnGestureCanvasListener()
            } else {
                gestureCanvasUtil.contentRect = allRect
                gestureCanvasUtil.pageRect = pageRect
            }
            // Row counts and scroll bounds are recomputed for the new cellSize.
            updateLayout(gameInfos.size)
        }
    }


    /**
     * Ends the game as reached: the score is set to the target (or 120 when there is no target),
     * the board and additions are cleared, and the game is marked failed and complete. onFail is
     * raised through saveGame.
     */
    fun rootComplete() {
        archive.score = if (archive.targetScore == 0) 120 else archive.targetScore
        archive.addNumber = 0
        archive.gameInfoList.clear()
        gameFailed = true
        this.archive.isFail = true
        if (this.archive.score >= this.archive.targetScore) {
            this.archive.isComplete = true
        }
        saveGame(true) {
            listener?.onFail()
        }
    }

    /**
     * Set by checkFail and rootComplete, and cleared by initGameConfig. saveGame reads it.
     */
    private var gameFailed = false

    /**
     * saveGame with an empty callback.
     */
    fun saveConfig(force: Boolean) {
        saveGame(force) {}
    }

    /**
     * A failed "main_thread" game only runs the callback, with no write. A "tutorial" archive
     * returns at once, and the callback is not run. A score of 0 skips the write but still runs the
     * callback. Unforced saves within 3 seconds of
     * the last one are dropped together with their callback.
     */
    fun saveGame(force: Boolean, callback: () -> Unit) {
        if (gameFailed && "main_thread" == this.archive.name) {
            callback.invoke()
            return
        }
        if ("tutorial" == this.archive.name) {
            return
        }
        if (archive.score == 0) {
            callback.invoke()
            return
        }
        var saveOffset = 3000L
        if (force || System.currentTimeMillis() - lastSaveTime > saveOffset) {
            lastSaveTime = System.currentTimeMillis()
            // Copies the fields into a new archive, so the background write does not see later
            // score or flag changes. addAll copies references only, so the GameInfo objects are
            // still the live ones.
            val newArchive = GameArchiveInfo()
            newArchive.score = archive.score
            newArchive.name = archive.name
            newArchive.createTime = archive.createTime
            newArchive.updateTime = System.currentTimeMillis()
            newArchive.completeTime = archive.completeTime
            newArchive.addNumber = archive.addNumber
            newArchive.targetScore = archive.targetScore
            newArchive.level = archive.level
            newArchive.isComplete = archive.isComplete
            newArchive.gameInfoList.addAll(archive.gameInfoList)
            newArchive.tipArray = archive.tipArray
            newArchive.isFail = archive.isFail
            // The write runs on SdkExecutors' serial runner under the current configName. The
            // callback is posted back to the main looper, so listeners run on the UI thread.
            SdkExecutors.runSerial {
                paperConfig.write(configName, newArchive)
                mainHandler.post { callback.invoke() }
            }
        }
    }

    /**
     * Every event goes to the gesture helper, which calls back into MyOnGestureCanvasListener.
     * Returning true keeps the rest of the gesture coming to this view.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureCanvasUtil.onTouchEvent(event)
        return true
    }

    /**
     * Sorts reveal groups by column number, first column first.
     */
    class GroupComparator : Comparator<ItemList> {
        override fun compare(a: ItemList, b: ItemList): Int {
            return compareValues(a.count, b.count)
        }
    }

    /**
     * Groups the given cells by column (count = column + 1; index 20 with 9 columns is group 3).
     * Only normal cells get a Bounds entry, whose index is the position within list, not the board
     * index. CasGroupAnimator runs the groups over 800 ms and reports each entry through
     * onUpdateItem.
     */
    fun animateGroups(list: List<GameInfo>, callback: () -> Unit) {
        val groups = mutableListOf<ItemList>()
        val filterGroup = mutableMapOf<Int, ItemList>()
        var idx = 0
        list.forEach {
            val count = it.index % layout.columnCount + 1
            // Cells in the same column are added to one group, so each column animates together.
            val group = if (filterGroup.containsKey(count)) {
                filterGroup[count] ?: ItemList()
            } else {
                ItemList()
            }
            group.count = count
            if (it.state == constNormal) {
                val info = Bounds()
                info.index = idx
                info.left = 1f
                info.top = 0f
                group.items.add(info)
            }
            filterGroup[count] = group
            idx++
        }
        filterGroup.values.forEach { g ->
            groups.add(g)
        }
        if (groups.size > 1) {
            groups.sortWith(GroupComparator())
        }
        val animator = CasGroupAnimator(
            groups, 0.12f
        )
        animator.setDuration(800L)
        animator.listener = object : CasGroupAnimator.Listener {
            override fun onUpdateAnim(valueAnimator: ValueAnimator) {
                ViewCompat.postInvalidateOnAnimation(this@GameView)
            }

            override fun onUpdateItem(info: Bounds) {
                // Bounds.index refers to list. For newNumber's second reveal, 0 is therefore the
                // first new cell, not board cell 0.
                if (info.index >= 0 && info.index < list.size) {
                    val item = list[info.index]
                    item.fillAlpha = 1f - info.scale
                    // numAlpha follows the scale only while it is below 1. Once a cell is fully
                    // shown, later reveals leave its digit at full alpha.
                    if (item.numAlpha < 1f) {
                        item.numAlpha = info.scale
                    }
                }
            }

            // Runs after every group has finished. Callers use it to allow touch again, save, or
            // chain another animation.
            override fun onAnimEnd() {
                callback.invoke()
            }
        }
        animator.start()
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * The first and second picks of the current move. Both are cleared once a move is resolved.
     */
    var selectedInfo: GameInfo? = null
    var secondSelectedInfo: GameInfo? = null
    /**
     * Handles taps and scrolling for the board. It is installed by BoardLayout.updateBoard on the
     * first measure.
     */
    inner class MyOnGestureCanvasListener : FlingListenerAdapter() {
        /**
         * canTouch is cleared at once, so taps during a match or shake are ignored, and each early
         * return sets it again.
         */
        override fun onDown(touchX: Float, touchY: Float) {
            if (!canTouch) {
                return
            }
            canTouch = false
            // touchX touchY 为原始触摸位置
            val gridY = (touchY - layout.scrollY - paddingTop) / layout.cellSize
            val gridX = (touchX - layout.scrollX - layout.originX) / layout.cellSize
            if (gridX < 0 || gridX >= layout.columnCount || gridY < 0) {
                canTouch = true
                return
            }
            val index = gridY.toInt() * layout.columnCount + gridX.toInt()
            if (tutorialChoose.isNotEmpty() && !tutorialChoose.contains(index)) {
                canTouch = true
                return
            }
            if (index >= gameInfos.size) {
                canTouch = true
                return
            }
            val info = gameInfos[index]
            if (info.state == constComplete || info.state == constRemove) {
                canTouch = true
                return
            }
            // With no pick yet, the tapped cell becomes the first pick and its selected state is
            // toggled.
            if (selectedInfo == null) {
                selectedInfo = info
                if (info.state == constSelected) {
                    info.state = constNormal
                } else {
                    info.state = constSelected
                }
                canTouch = true
                listener?.onSelectionStart()
                ViewCompat.postInvalidateOnAnimation(this@GameView)
                saveConfig(false)
            } else {
                if (info.state == constNormal) {
                    // Digit check only: a different cell whose digit is equal, or adds up to 10.
                    // Whether the path is clear is checked below.
                    val isValid = selectedInfo!!.index != info.index && (
                            selectedInfo!!.num == info.num || (selectedInfo!!.num + info.num == 10)
                            )
                    if (isValid) {
                        // Gathers live cells lying between the two picks. An empty list means
                        // nothing is in the way and the match succeeds.
                        var validatePaths = ArrayList<GameInfo>()
                        // 验证连续
                        val otherInfo = selectedInfo!!
                        val oldPointRow = otherInfo.index / layout.columnCount
                        val oldPointCol = otherInfo.index % layout.columnCount
                        val newPointRow = info.index / layout.columnCount
                        val newPointCol = info.index % layout.columnCount
                        var isValidPathsChecked = false
                        // 检查横向连接
                        if (oldPointRow == newPointRow) {
                            val tmpValidPaths = ArrayList<GameInfo>()
                            val startCol = min(oldPointCol, newPointCol)
                            val endCol = max(oldPointCol, newPointCol)
                            // Only columns strictly between the two are checked. Completed and
                            // removed cells do not block, and index 0 is never counted.
                            for (col in startCol until endCol) {
                                if (col == oldPointCol || col == newPointCol) {
                                    continue
                                }
                                val pointIndex = oldPointRow * layout.columnCount + col
                                if ((pointIndex in 1..<gameInfos.size)) {
                                    val item = gameInfos[pointIndex]
                                    if (item.state == constComplete || item.state == constRemove) {
                                        continue
                                    }
                                    tmpValidPaths.add(item)
                                }
                            }
                            validatePaths = if (tmpValidPaths.isNotEmpty()) {
                                tmpValidPaths
                            } else {
                                validatePaths
                            }
                            // A same-row pair is settled here, so the column, reading-order and
                            // diagonal checks are skipped.
                            isValidPathsChecked = true
                        }
                        // 检查纵向连接
                        if (!isValidPathsChecked && oldPointCol == newPointCol) {
                            val tmpValidPaths = ArrayList<GameInfo>()
                            val startRow = min(oldPointRow, newPointRow)
                            val endRow = max(oldPointRow, newPointRow)
                            for (row in startRow until endRow) {
                                if (row == oldPointRow || row == newPointRow) {
                                    continue
                                }
                                val pointIndex = row * layout.columnCount + oldPointCol
                                if ((pointIndex in 1..<gameInfos.size)) {
                                    val item = gameInfos[pointIndex]
                                    if (item.state == constComplete || item.state == constRemove) {
                                        continue
                                    }
                                    tmpValidPaths.add(item)
                                }
                            }
                            validatePaths = if (tmpValidPaths.isNotEmpty()) {
                                tmpValidPaths
                            } else {
                                validatePaths
                            }
                            isValidPathsChecked = true
                        }
                        // 检查跨行顺序连接
                        if (!isValidPathsChecked && (abs(oldPointCol - newPointCol) != abs(oldPointRow - newPointRow))) {
                            val oldIndex = oldPointRow * layout.columnCount + oldPointCol
                            val newIndex = newPointRow * layout.columnCount + newPointCol
                            val tmpValidPaths = ArrayList<GameInfo>()
                            val startIndex = min(oldIndex, newIndex)
                            val endIndex = max(oldIndex, newIndex)
                            for (index in startIndex + 1 until endIndex) {
                                val item = gameInfos[index]
                                if (item.state == constComplete || item.state == constRemove) {
                                    continue
                                }
                                tmpValidPaths.add(item)
                            }
                            validatePaths = if (tmpValidPaths.isNotEmpty()) {
                                tmpValidPaths
                            } else {
                                validatePaths
                            }
                        } else if (!isValidPathsChecked) {
                            // 检查斜向连接
                            var dx: Int = oldPointCol - newPointCol
                            val absDx = abs(dx)
                            var dy: Int = oldPointRow - newPointRow
                            if (dx < 0) {
                                dx = 1
                            } else {
                                dx = -1
                            }
                            if (dy < 0) {
                                dy = 1
                            } else {
                                dy = -1
                            }
                            val tmpValidPaths = ArrayList<GameInfo>()
                            repeat(absDx) {
                                val pointCol = oldPointCol + dx * it
                                val pointRow = oldPointRow + dy * it
                                if (pointCol == oldPointCol || pointCol == newPointCol) {
                                    return@repeat
                                }
                                val index = pointRow * layout.columnCount + pointCol
                                if ((index in 1..<gameInfos.size)) {
                                    val item = gameInfos[index]
                                    if (item.state == constComplete || item.state == constRemove) {
                                        return@repeat
                                    }
                                    tmpValidPaths.add(item)
                                }
                            }
                            validatePaths = if (tmpValidPaths.isNotEmpty()) {
                                tmpValidPaths
                            } else {
                                validatePaths
                            }
                        }
                        // Clear path: both cells are marked selected for the moment. playShakeAnim
                        // gets an empty list, so its callback runs at once.
                        if (validatePaths.isEmpty()) {
                            this@GameView.secondSelectedInfo = info
                            selectedInfo?.state = constSelected
                            this@GameView.secondSelectedInfo?.state = constSelected
                            playShakeAnim(validatePaths) {
                                // The pair becomes complete. From now on these cells are dimmed
                                // and no longer block paths or pair up.
                                selectedInfo?.state = constComplete
                                secondSelectedInfo?.state = constComplete
                                val firstIndex = selectedInfo!!.index
                                val secondIndex = secondSelectedInfo!!.index
                                val colDiff = abs((firstIndex % layout.columnCount) - (secondIndex % layout.columnCount))
                                val rowDiff = abs((firstIndex / layout.columnCount) - (secondIndex / layout.columnCount))
                                // Cells that touch, diagonals included, score the level; pairs
                                // further apart score four times the level. At level 2, cells 3
                                // and 30 (same column, three rows apart) score 8.
                                var moveScore = if (colDiff <= 1 && rowDiff <= 1) {
                                    archive.level
                                } else {
                                    archive.level * 4
                                }

                                // 两个格子中心的中点，用于显示得分
                                val firstCenterX = (firstIndex % layout.columnCount) * layout.cellSize + layout.originX + layout.cellSize / 2
                                val secondCenterX = (secondIndex % layout.columnCount) * layout.cellSize + layout.originX + layout.cellSize / 2
                                val firstCenterY = layout.cellSize / 2 + ((firstIndex / layout.columnCount) * layout.cellSize + layout.topPadding + layout.scrollY)
                                val secondCenterY = layout.cellSize / 2 + ((secondIndex / layout.columnCount) * layout.cellSize + layout.topPadding + layout.scrollY)
                                val midPoint = PointF((firstCenterX + secondCenterX) / 2f, (firstCenterY + secondCenterY) / 2f)

                                // A successful match clears any pending hint, so canTip allows a
                                // new one.
                                archive.tipArray = null
                                ViewCompat.postInvalidateOnAnimation(this@GameView)

                                // The row of each pick is checked for being fully complete. The
                                // second pick's row is only checked when it differs from the
                                // first, so one row is never counted twice.
                                var clearRows = 0
                                val removeRows = arrayListOf<GameInfo>()
                                val rowCells = getClearedRow(selectedInfo!!)
                                if (rowCells.isNotEmpty()) {
                                    removeRows.addAll(rowCells)
                                    clearRows = 1
                                }
                                if (selectedInfo!!.index / layout.columnCount != secondSelectedInfo!!.index / layout.columnCount) {
                                    val rowCells = getClearedRow(secondSelectedInfo!!)
                                    if (rowCells.isNotEmpty()) {
                                        removeRows.addAll(rowCells)
                                        clearRows += 1
                                    }
                                }
                                if (clearRows > 0) {
                                    // Each cleared row adds ten times the level; at level 2, one
                                    // row adds 20. Counted before popLines, which may level up.
                                    moveScore += archive.level * clearRows * 10
                                }
                                // popLines sets canTouch again itself. Otherwise it is set here,
                                // before the score is updated.
                                if (removeRows.isNotEmpty()) {
                                    popLines(removeRows)
                                } else {
                                    canTouch = true
                                }
                                if (clearRows > 0) {
                                    listener?.onLinesCleared()
                                } else {
                                    listener?.onMoveRejected()
                                }
                                // Each pick that is an energy cell is reported at its own cell
                                // centre, whether or not its row cleared.
                                if (selectedInfo!!.isEnergy) {
                                    val rect = getCellRect(selectedInfo!!.index)
                                    listener?.onEnergyBonus(rect.centerX(), rect.centerY())
                                }
                                if (info.isEnergy) {
                                    val rect = getCellRect(info.index)
                                    listener?.onEnergyBonus(rect.centerX(), rect.centerY())
                                }
                                // The score is added before checkFail, so a final match can still
                                // reach the target.
                                archive.score += moveScore
                                listener?.onScoreAdded(midPoint.x, midPoint.y, moveScore)
                                checkFail()
                                selectedInfo = null
                                secondSelectedInfo = null
                                canTouch = true
                                ViewCompat.postInvalidateOnAnimation(this@GameView)
                                // An unforced save, which may be dropped by the 3-second throttle.
                                saveConfig(false)
                            }
                        } else {
                            listener?.onMatchCandidate()
                            // 先选中再取消  标记错误移动
                            info.state = constSelected
                            this@GameView.secondSelectedInfo = info
                            playShakeAnim(validatePaths) {
                                selectedInfo?.state = constNormal
                                selectedInfo = null
                                secondSelectedInfo?.state = constNormal
                                secondSelectedInfo = null
                                canTouch = true
                                ViewCompat.postInvalidateOnAnimation(this@GameView)
                                saveConfig(false)
                            }
                        }
                    } else {
                        // A tapped digit that does not match becomes the new first pick, and the
                        // old one is unmarked.
                        listener?.onSelectionStart()
                        selectedInfo?.state = constNormal
                        secondSelectedInfo = null
                        selectedInfo = info
                        info.state = constSelected
                        canTouch = true
                        ViewCompat.postInvalidateOnAnimation(this@GameView)
                        saveConfig(false)
                    }
                } else if (info.state == constSelected) {
                    info.state = constNormal
                    selectedInfo = null
                    ViewCompat.postInvalidateOnAnimation(this@GameView)
                    canTouch = true
                } else {
                    canTouch = true
                }
            }
        }

        /**
         * Stores the gesture helper's offsets. onDraw, getCellRect and onDown all add scrollY, so
         * drawing and hit testing stay in step.
         */
        override fun onScrollTo(offsetX: Float, offsetY: Float) {
            layout.scrollX = offsetX
            layout.scrollY = offsetY
            ViewCompat.postInvalidateOnAnimation(this@GameView)
        }
    }

    /**
     * Removes the given cells and renumbers the rest so that each cell's index equals its list
     * position again. Drawing, hints and matching all rely on that.
     */
    private fun popLines(removeRows: List<GameInfo>) {
        removeRows.forEach {
            it.state = constRemove
        }
        gameInfos.removeAll {
            it.state == constRemove
        }
        gameInfos.forEachIndexed { index, gameInfo ->
            gameInfo.index = index
        }
        updateLayout(gameInfos.size)
        // An empty board scores a combo of 150 times the level (450 at level 3) and moves up one
        // level. It is refilled 1.2 s later.
        if (gameInfos.size == 0) {
            val comboScore = archive.level * 150
            archive.score += comboScore
            listener?.onScoreAdded(width / 2f, height / 2f, comboScore)
            archive.level = archive.level + 1
            if (this.archive.score >= this.archive.targetScore) {
                this.archive.isComplete = true
            }
            // refGame appends to the now-empty list, so the new board takes the place of the
            // cleared one.
            postDelayed(ViewTask(this, 1), 1200L)
        }
        ViewCompat.postInvalidateOnAnimation(this)
        canTouch = true
    }

    /**
     * Callbacks to the host screen, all run on the UI thread: move feedback, score popups at view
     * coordinates, energy bonuses, and the no-moves and failure states.
     */
    interface GameListener {
        fun onMatchCandidate()
        fun onCountChanged(count: Int)
        fun onNoMoves()
        fun onScoreAdded(x: Float, y: Float, score: Int)
        fun onLinesCleared()
        fun onMoveRejected()
        fun onSelectionStart()
        fun onEnergyBonus(x: Float, y: Float)
        fun onFail()
    }

    /**
     * Swings the given cells sideways to +20%, -20%, +20% of a cell and back to 0 over 680 ms;
     * with 100 px cells that is 20 px. An empty list runs the callback at once, on the calling
     * thread.
     */
    fun playShakeAnim(selectedInfos: ArrayList<GameInfo>, callback: () -> Unit) {
        if (selectedInfos.isEmpty()) {
            callback.invoke()
            return
        }
        val amplitude = layout.cellSize * 0.2f
        val animator = ValueAnimator.ofFloat(
            0f, amplitude, -amplitude, amplitude, 0f
        )
        animator.duration = 680L
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            selectedInfos.forEach { info ->
                info.offsetX = value
            }
            ViewCompat.postInvalidateOnAnimation(this)
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                callback.invoke()
            }
        })
        animator.start()
    }

    /**
     * Cell states: 0 is normal and 1 is selected, and these two count as live. 2 is complete
     * (matched), and 3 marks cells that popLines is about to remove.
     */
    companion object {
        const val STATE_IDLE = 0
        private const val constNormal = 0
        private const val constSelected = 1
        private const val constComplete = 2
        private const val constRemove = 3
    }

    /**
     * The cell's bounds in view coordinates, scroll included. Used to place energy bonus effects.
     */
    internal fun getCellRect(index: Int): RectF {
        val col = index % layout.columnCount
        val row = index / layout.columnCount
        val left = layout.originX + col * layout.cellSize
        val right = layout.originX + (col + 1) * layout.cellSize
        val top = layout.topPadding + layout.scrollY + row * layout.cellSize
        val bottom = layout.topPadding + (row + 1) * layout.cellSize + layout.scrollY
        return RectF(
            left, top, right, bottom
        )
    }

    /**
     * For each live cell, finds its nearest live neighbour in reading order, up and down its
     * column, and along each of the four diagonals. Each neighbour that matches gives a [cell,
     * neighbour] pair, so one pair usually shows up in both orders.
     */
    fun findMatchPairs(): ArrayList<IntArray> {
        val ret = arrayListOf<IntArray>()
        gameInfos.forEachIndexed { index, gameInfo ->
            if ((gameInfo.state != constNormal && gameInfo.state != constSelected)) {
                return@forEachIndexed
            }
            val col = index % layout.columnCount
            val row = index / layout.columnCount
            val validNumbers = mutableListOf<Int>()
            // 横向查找
            run {
                gameInfo.num.also {
                    val allCount = gameInfos.size
                    val startIndex = col + row * layout.columnCount
                    var max = max(0, startIndex)
                    var min = min(0, startIndex)

                    // Walks back from the cell to index 0 in reading order, past dead cells. It
                    // stops at the first live cell whether it matches or not, because a live cell
                    // blocks anything beyond it.
                    for (i in max downTo min) {
                        if (i == startIndex) {
                            continue
                        }
                        if (i < allCount) {
                            val old = gameInfos[i]
                            if (old.state != constSelected && old.state != constNormal) {
                                continue
                            }
                            if (it + old.num == 10 || it == old.num) {
                                validNumbers.add(i)
                            }
                            break
                        }
                    }
                    // The bounds reduce to the cell's own index up to the end of the list: the
                    // next live cell in reading order.
                    min = min(allCount - 1, startIndex)
                    max = max(allCount, startIndex)
                    for (i in min until max) {
                        if (i == startIndex) {
                            continue
                        }
                        if (i < allCount) {
                            val old = gameInfos[i]
                            if (old.state != constSelected && old.state != constNormal) {
                                continue
                            }
                            if (it + old.num == 10 || it == old.num) {
                                validNumbers.add(i)
                            }
                            break
                        }
                    }
                }
            }
            // 纵向查找
            run {
                gameInfo.num.also {
                    val maxRowCount = (gameInfos.size / layout.columnCount) + 1
                    var max = max(0, row)
                    var min = min(0, row)
                    // Walks up the column to row 0, past dead cells, and stops at the first live
                    // one.
                    for (otherRow in max downTo min) {
                        if (otherRow == row) {
                            continue
                        }
                        if (otherRow < maxRowCount) {
                            val startIndex = otherRow * layout.columnCount + col
                            val old = gameInfos[startIndex]
                            if (old.state != constSelected && old.state != constNormal) {
                                continue
                            }
                            if (it + old.num == 10 || it == old.num) {
                                validNumbers.add(startIndex)
                            }
                            break
                        }
                    }
                    // Walks down the column. Rows past the end of the list are skipped without
                    // stopping the loop.
                    min = min(maxRowCount - 1, row)
                    max = max(maxRowCount, row)
                    for (otherRow in min until max) {
                        if (otherRow == row) {
                            continue
                        }
                        if (otherRow < maxRowCount) {
                            val startIndex = otherRow * layout.columnCount + col
                            if (startIndex < gameInfos.size) {
                                val old = gameInfos[startIndex]
                                if (old.state != constSelected && old.state != constNormal) {
                                    continue
                                }
                                if (it + old.num == 10 || it == old.num) {
                                    validNumbers.add(startIndex)
                                }
                                break
                            }
                        }
                    }
                }
            }
            // 斜向查找
            run {
                gameInfo.num.also {
                    val maxRowCount = (gameInfos.size / layout.columnCount) + 1
                    // 向左上
                    for (step in 0..min(row, col)) {
                        val startRow = row - step
                        val startCol = col - step
                        if (startRow < 0 || startCol < 0 || startRow == row || startCol == col) {
                            continue
                        }
                        if (startRow >= layout.rowCount || startCol >= layout.columnCount) {
                            continue
                        }
                        val startIndex = startRow * layout.columnCount + startCol
                        if (startIndex >= 0) {
                            val old = gameInfos[startIndex]
                            if (old.state != constSelected && old.state != constNormal) {
                                continue
                            }
                            if (it + old.num == 10 || it == old.num) {
                                validNumbers.add(startIndex)
                            }
                            break
                        }
                    }
                    // 向右下
                    val colRemaining = layout.columnCount - col
                    val rowRemaining = maxRowCount - row
                    for (step in 0..min(rowRemaining, colRemaining)) {
                        val startRow = row + step
                        val startCol = col + step
                        if (startRow < 0 || startCol < 0 || startRow == row || startCol == col) {
                            continue
                        }
                        if (startRow >= layout.rowCount || startCol >= layout.columnCount) {
                            continue
                        }
                        val startIndex = startRow * layout.columnCount + startCol
                        if (startIndex < gameInfos.size && startIndex >= 0) {
                            val old = gameInfos[startIndex]
                            if (old.state != constSelected && old.state != constNormal) {
                                continue
                            }
                            if (it + old.num == 10 || it == old.num) {
                                validNumbers.add(startIndex)
                            }
                            break
                        }
                    }
                    // 向右上
                    for (step in 0..min(row, colRemaining)) {
                        val startRow = row - step
                        val startCol = col + step
                        if (startRow < 0 || startCol < 0 || startRow == row || startCol == col) {
                            continue
                        }
                        if (startRow >= layout.rowCount || startCol >= layout.columnCount) {
                            continue
                        }
                        val startIndex = startRow * layout.columnCount + startCol
                        if (startIndex < gameInfos.size && startIndex >= 0) {
                            val old = gameInfos[startIndex]
                            if (old.state != constSelected && old.state != constNormal) {
                                continue
                            }
                            if (it + old.num == 10 || it == old.num) {
                                validNumbers.add(startIndex)
                            }
                            break
                        }
                    }
                    // 向左下
                    for (step in 0..min(col, rowRemaining)) {
                        val startRow = row + step
                        val startCol = col - step
                        if (startRow < 0 || startCol < 0 || startRow == row || startCol == col) {
                            continue
                        }
                        if (startRow >= layout.rowCount || startCol >= layout.columnCount) {
                            continue
                        }
                        val startIndex = startRow * layout.columnCount + startCol
                        if (startIndex < gameInfos.size && startIndex >= 0) {
                            val old = gameInfos[startIndex]
                            if (old.state != constSelected && old.state != constNormal) {
                                continue
                            }
                            if (it + old.num == 10 || it == old.num) {
                                validNumbers.add(startIndex)
                            }
                            break
                        }
                    }
                }
            }
            // Each match found adds a pair starting from this cell. An empty result means the
            // board has no moves.
            validNumbers.forEach {
                ret.add(intArrayOf(index, it))
            }
        }
        return ret
    }

    /**
     * Returns every cell in the pick's row if all the cells there are complete, and otherwise an
     * empty list. A short last row counts as cleared when all its cells are complete.
     */
    fun getClearedRow(
        selectedInfo: GameInfo,
    ): ArrayList<GameInfo> {
        val removeRows = ArrayList<GameInfo>()
        val row = selectedInfo.index / layout.columnCount
        for (col in 0 until layout.columnCount) {
            val index = row * layout.columnCount + col
            if (index < gameInfos.size) {
                val item = gameInfos[index]
                if (item.state != constComplete) {
                    return arrayListOf()
                }
                removeRows.add(item)
            }
        }
        return removeRows
    }

    /**
     * Decoded once on first use. Cells are marked as energy cells even when it is null; only the
     * icon is then not drawn.
     */
    private val energyBitmap: Bitmap? by lazy {
        BitmapFactory.decodeResource(
            resources, R.drawable.nm_ic_energy
        )
    }

    /**
     * Remote config with defaults: energy cells from level 3, a cap weight of 1, and a 3% chance
     * for each cell.
     */
    private val energyMinLevel: Int by lazy { ConfigFacade.getInt("country_rank_level_2", 3) }
    private val energyLevelWeight: Int by lazy { ConfigFacade.getInt("country_rank_weight", 1) }
    private val energyChance: Float by lazy { ConfigFacade.getFloat("country_rank_random", 0.03f) }
    /**
     * The fixed tutorial board, read row by row as 3 rows of 5.
     */
    private val tutorialNumbers = intArrayOf(
        6, 3, 2, 2, 5,
        4, 9, 1, 4, 9,
        1, 8, 6, 7, 4,
    )
    /**
     * Reused for every energy icon, so onDraw does not allocate per cell.
     */
    private val srcRect = Rect()
    /**
     * Created on first use, which is the first measure or initGameConfig, whichever comes first.
     */
    private val gestureCanvasUtil by lazy { GestureCanvasUtil(context) }
}
