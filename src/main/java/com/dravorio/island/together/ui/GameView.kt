/*
 * Draws and drives a bridge-building island puzzle on a pannable, zoomable grid: grid lines,
 * bridges, a drag preview bar and numbered island circles. Raw touches go to a FlingScroller,
 * which calls back into the inner GameTouchHandler. A press selects an island, a drag snaps a
 * preview bar toward an island in the same row or column, and a release creates or deletes a
 * bridge, then checks for completion and saves. Viewport offset, scale and the ids of the touched
 * and target islands live in one shared CanvasInfo that both hit testing and onDraw read.
 * applyUserConfig must run first, because touch handling and drawing both return early until a
 * config is set.
 */
package com.dravorio.island.together.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.OvershootInterpolator
import com.app.core.tools.AppTools
import com.app.core.tools.SdkExecutors
import com.dravorio.island.together.info.game.CanvasInfo
import com.dravorio.island.together.info.game.GameConfig
import com.dravorio.island.together.info.game.TouchLine
import com.dravorio.island.together.info.game.UserGameConfig
import com.dravorio.island.together.theme.AppTheme
import env.AppEnv
import app.game.FlingScroller
import app.game.LevelRepository
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.pow
import kotlin.math.sqrt
import util.logInfo

/**
 * Custom view that holds the mutable puzzle state for one level. Every gesture callback changes
 * island states or the bridge list in mUserConfig and then schedules a redraw.
 */
class GameView(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs) {

    // ==== 数据 ====
    lateinit var mUserConfig: UserGameConfig
    /**
     * Preview bar while dragging. It is created on the first drag step with start and end both at
     * the touched island's centre, moved by later drag steps and cleared on release. onDraw draws
     * it only while it is non-null.
     */
    private var touchLine: TouchLine? = null
    private var listener: GameListener? = null
    /**
     * When true, each newly created bridge is compared with the solution list. A bridge that does
     * not match is marked isError and reported once through onBridgeError.
     */
    var lifeSwitch = false

    /**
     * Set by checkComplete, or taken from the repository in applyUserConfig. While true, press,
     * drag and release are ignored, and onDraw shows the solution bridges with every island in
     * done colours.
     */
    var mIsComplete = false

    // ==== 画笔 ====
    val gridPaint = Paint().apply {
        color = AppTheme.currentTheme.game.gridColor
        strokeJoin = Paint.Join.ROUND
    }
    val backgroundPaint = Paint().apply {
        color = AppTheme.currentTheme.game.backgroundColor
    }
    private val ringPaint = Paint().apply {
        color = AppTheme.currentTheme.game.ringColor
        strokeJoin = Paint.Join.ROUND
        style = Paint.Style.STROKE
    }
    val fillPaint = Paint().apply {
        color = AppTheme.currentTheme.game.fillColor
        style = Paint.Style.FILL
    }
    val textPaint = Paint().apply {
        color = AppTheme.currentTheme.game.textColor
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
    }
    private val touchPaint = Paint().apply {
        color = AppTheme.currentTheme.game.touchColor
        strokeJoin = Paint.Join.ROUND
        style = Paint.Style.FILL
    }
    val bridgePaint = Paint().apply {
        color = AppTheme.currentTheme.game.bridgeColor
    }

    /**
     * Shared layout and viewport state: cell size, margins, the scroller's translate and scale,
     * plus lastTouchIslandId and lastNearIslandId, where -1 means none.
     */
    private val canvasInfo = CanvasInfo()

    /**
     * Turns raw MotionEvents into tap, press, drag, release and viewport callbacks on the listener
     * set in init. Its bounds and scale limits are configured in onDraw whenever the layout is
     * refreshed.
     */
    val viewportController = FlingScroller(getContext())

    /**
     * Only cleared on the first window focus change; nothing else in this view reads it.
     */
    private var firstFocus = true

    // ==== 初始化 ====
    init {
        // The handler is attached at construction, so it is in place before any touch event is
        // forwarded.
        viewportController.listener = GameTouchHandler()
        viewportController.enabled = false
    }

    /**
     * Receives gestures from viewportController. dragStarted marks that the next onDrag is the
     * first one of a gesture; every release sets it back to true.
     */
    inner class GameTouchHandler : FlingScroller.FlingListener() {
        private var dragStarted = true

        /**
         * Debug builds only: maps the tap to a grid cell and shows the id of the island there as a
         * toast.
         */
        override fun onTap(downX: Float, downY: Float) {
            if (AppEnv.isDebug()) {
                // Maps screen space to content space by subtracting the viewport translation and
                // then dividing by the scale. For example, translate 100, scale 2 and downX 300
                // give x = 100.
                val x = (downX - canvasInfo.translateX) / canvasInfo.scale
                val y = (downY - canvasInfo.translateY) / canvasInfo.scale
                val col: Int = canvasInfo.xToCol(x)
                val row: Int = canvasInfo.yToRow(y)
                val island = mUserConfig.getIsland(col, row)
                if (island != null) {
                    if (AppEnv.isDebug()) {
                        AppTools.showToast("${island.id}")
                    }
                }
            }
        }

        /**
         * Pressing an island toggles its state between 0 and 1 and records it as the touched
         * island; pressing empty space clears the selection. The two scroller flags report whether
         * the gesture hit a target.
         */
        override fun onPress(downX: Float, downY: Float) {
            if (mIsComplete) return

            val scale = canvasInfo.scale
            val translateX = canvasInfo.translateX
            val translateY = canvasInfo.translateY

            val x = (downX - translateX) / scale
            val y = (downY - translateY) / scale

            val col: Int = canvasInfo.xToCol(x)
            val row: Int = canvasInfo.yToRow(y)

            val island = mUserConfig.getIsland(col, row)
            if (island != null) {
                viewportController.hasTouchTarget = true
                viewportController.hasDragTarget = true

                // The toggle runs before updateTouchedIsland. Pressing the same island again flips
                // it back to 0, and pressing a different island also resets the previous one to 0.
                if (island.state == GameConfig.STATE_BASE) island.state = GameConfig.STATE_CHOOSE
                else island.state = GameConfig.STATE_BASE
                updateTouchedIsland(island)
            } else {
                viewportController.hasTouchTarget = false
                viewportController.hasDragTarget = false
                updateTouchedIsland(null)
                // updateTouchedIsland(null) only resets the old island's state, so the id has to
                // be cleared here.
                canvasInfo.lastTouchIslandId = -1
            }
            postInvalidateOnAnimation()
        }

        /**
         * The first drag event of a gesture anchors the preview at the island under the down
         * point. Later events measure the offset from that island's centre and then either snap
         * the bar to a neighbour or collapse it.
         */
        override fun onDrag(
            currentX: Float, currentY: Float,
            previousX: Float, previousY: Float,
            downX: Float, downY: Float
        ) {
            if (mIsComplete) return

            if (dragStarted) {
                dragStarted = false

                val scale = canvasInfo.scale
                val translateX = canvasInfo.translateX
                val translateY = canvasInfo.translateY

                val x = (downX - translateX) / scale
                val y = (downY - translateY) / scale

                val col: Int = canvasInfo.xToCol(x)
                val row: Int = canvasInfo.yToRow(y)

                val island = mUserConfig.getIsland(col, row)
                if (island != null) {
                    // Unlike onPress, this only sets the active state and never clears it. A press
                    // that toggled the island to 0 is turned back to 1 once the drag begins.
                    if (island.state == GameConfig.STATE_BASE) island.state = GameConfig.STATE_CHOOSE
                    updateTouchedIsland(island)
                    val offset = canvasInfo.centerIsLand(island)
                    // Start and end begin at the same point, so the bar has zero length until a
                    // neighbour is found. End is a new Offset built from offset, and later drag
                    // steps only call set on end.
                    touchLine = TouchLine(offset, CanvasInfo.Offset(offset))
                }
                postInvalidateOnAnimation()
            } else {
                val scale = canvasInfo.scale
                val translateX = canvasInfo.translateX
                val translateY = canvasInfo.translateY

                // Converts the finger's current point with the same screen-to-content mapping used
                // in onPress.
                val cx = (currentX - translateX) / scale
                val cy = (currentY - translateY) / scale

                val touchIslandId = canvasInfo.lastTouchIslandId
                if (touchIslandId != -1) {
                    val touchIsland = mUserConfig.getIsland(touchIslandId)
                    if (touchIsland != null) {
                        val col = touchIsland.col
                        val row = touchIsland.row

                        val offset = canvasInfo.centerIsLand(touchIsland)
                        val dx = cx - offset.x
                        val dy = cy - offset.y

                        var nearInLand: GameConfig.GameIsland? = null

                        // The neighbour search only starts once the point is more than half a cell
                        // from the centre on either axis. With itemSize 100, |dx| or |dy| must
                        // exceed 50, so small jitter keeps the bar collapsed.
                        if (abs(dx) > canvasInfo.itemSize * 0.5f ||
                            abs(dy) > canvasInfo.itemSize * 0.5f
                        ) {

                            nearInLand = canvasInfo.nearIsLand(mUserConfig, touchIsland, dx, dy)
                            // The accepted target must be a different island in the same column or
                            // row. It is highlighted by setting state 1.
                            if (nearInLand != null &&
                                nearInLand.id != touchIsland.id &&
                                (nearInLand.col == col || nearInLand.row == row)
                            ) {
                                nearInLand.state = GameConfig.STATE_CHOOSE
                                touchLine?.apply {
                                    // The bar follows the dominant axis. If |dy| > |dx|, the end
                                    // keeps the start's x and takes cy; otherwise it keeps start.y
                                    // and takes cx. The preview is therefore always horizontal or
                                    // vertical.
                                    if (abs(dy) > abs(dx)) end.set(start.x, cy)
                                    else end.set(cx, start.y)
                                }
                            } else {
                                // No valid target: the bar collapses back onto its start.
                                touchLine?.let { it.end?.set(it.start) }
                            }
                        } else {
                            touchLine?.let { it.end?.set(it.start) }
                        }
                        // Also called with null. That resets the previous target island to state 0
                        // and sets lastNearIslandId to -1.
                        updateNearIsland(nearInLand)
                        postInvalidateOnAnimation()
                    }
                }
            }
        }

        /**
         * Commits the gesture when there is a valid target in the same row or column. A bridge is
         * deleted if either end already has its full count; otherwise one is created. Afterwards
         * the highlights are cleared and the position is saved, whatever the outcome.
         */
        override fun onRelease(activePointerId: Int) {
            if (mIsComplete) return

            dragStarted = true

            val touchIslandId = canvasInfo.lastTouchIslandId
            if (touchIslandId != -1) {
                val touchIsland = mUserConfig.getIsland(touchIslandId)
                if (touchIsland != null) {
                    val nearIslandId = canvasInfo.lastNearIslandId
                    if (nearIslandId != -1) {
                        val nearIsland = mUserConfig.getIsland(nearIslandId)
                        if (nearIsland != null) {
                            if (nearIsland.id != touchIsland.id &&
                                (touchIsland.col == nearIsland.col || touchIsland.row == nearIsland.row)
                            ) {
                                // A full island takes no more bridges, so releasing on a pair
                                // where either side is full removes their bridge instead of adding
                                // one.
                                if (touchIsland.count == touchIsland.countBase ||
                                    nearIsland.count == nearIsland.countBase
                                ) {
                                    mUserConfig.deleteBridge(touchIsland.id, nearIsland.id)
                                } else {
                                    val bridge = mUserConfig.createBridge(touchIsland.id, nearIsland.id)
                                    if (lifeSwitch && bridge != null) {
                                        // Looks up the solution bridge with the same start and end
                                        // ids. A null result also compares unequal to bridge, so a
                                        // bridge missing from the solution counts as wrong.
                                        val baseBridge = mUserConfig.baseBridgeList.find {
                                            bridge.idStart == it.idStart &&
                                                    bridge.idEnd == it.idEnd
                                        }
                                        // 不在答案中的桥标记为错误
                                        if (bridge != baseBridge) {
                                            // The isError check means onBridgeError fires at most
                                            // once per bridge.
                                            if (!bridge.isError) {
                                                listener?.onBridgeError()
                                                bridge.isError = true
                                            }
                                        }
                                    }
                                }
                                // Runs after every create or delete on a valid pair. It is not
                                // reached when the release had no valid target.
                                checkComplete()
                            }
                        }
                    }
                }
            }
            // Both highlighted islands go back to state 0. lastTouchIslandId keeps its value until
            // the next press replaces or clears it.
            updateNearIsland(null)
            updateTouchedIsland(null)
            touchLine = null
            // 保存游戏数据
            saveUserConfig(false)

            postInvalidateOnAnimation()
        }

        /**
         * Stores the scroller's viewport, so onDraw and every hit test use the same transform.
         */
        override fun onViewportChange(translateX: Float, translateY: Float, scale: Float) {
            canvasInfo.translateX = translateX
            canvasInfo.translateY = translateY
            canvasInfo.scale = scale

            postInvalidateOnAnimation()
        }
    }

    /**
     * Complete means every island's count equals its countBase. On grids narrower than 30 columns,
     * a bridge set that meets all counts but differs from the solution triggers onErrorWarning
     * instead. mIsComplete only goes from false to true here, so the completion save and
     * onComplete happen once.
     */
    fun checkComplete() {
        var complete = mUserConfig.islandList.all {
            it.count == it.countBase
        }
        if (complete && mUserConfig.width < 30) {
            val list = getErrorBridgeListLife()
            if (list.isNotEmpty()) {
                listener?.onErrorWarning()
                complete = false
            }
        }
        if (!this.mIsComplete && complete) {
            this.mIsComplete = true
            saveUserConfig(true)
            listener?.onComplete()
        }
    }

    // 获取所有错误的桥
    private fun getErrorBridgeList(): List<GameConfig.GameBridge> {
        // Collects every bridge that has no solution entry with the same ids. The list comes back
        // empty as soon as any bridge is already marked isError, so markRandomErrorBridge flags at
        // most one wrong bridge at a time.
        val list = mutableListOf<GameConfig.GameBridge>()
        for (bridge in mUserConfig.bridgeList) {
            if (bridge.isError) {
                list.clear()
                break
            }
            val baseBridge = mUserConfig.baseBridgeList.find {
                bridge.idStart == it.idStart && bridge.idEnd == it.idEnd
            }
            if (bridge != baseBridge) {
                list.add(bridge)
            }
        }
        return list
    }

    // 获取第一个错误的桥
    private fun getErrorBridgeListLife(): List<GameConfig.GameBridge> {
        // Stops at the first bridge that does not match a solution entry by start and end id, so
        // the list holds zero or one bridge. checkComplete only tests it for emptiness.
        val list = mutableListOf<GameConfig.GameBridge>()
        for (bridge in mUserConfig.bridgeList) {
            val baseBridge = mUserConfig.baseBridgeList.find {
                bridge.idStart == it.idStart && bridge.idEnd == it.idEnd
            }
            // 第一根错误
            if (bridge != baseBridge) {
                list.add(bridge)
                break
            }
        }
        return list
    }

    /**
     * Resets the previously touched island to state 0 when the selection moves elsewhere or is
     * cleared, and records a non-null island as the touched one. Passing null never clears
     * lastTouchIslandId; callers that need that do it themselves.
     */
    fun updateTouchedIsland(touchedIsland: GameConfig.GameIsland?) {
        val lastTouchedIslandId = canvasInfo.lastTouchIslandId
        if (lastTouchedIslandId != -1) {
            if (touchedIsland == null || touchedIsland.id != lastTouchedIslandId) {
                mUserConfig.getIsland(lastTouchedIslandId)?.apply {
                    state = GameConfig.STATE_BASE
                }
            }
        }
        if (touchedIsland != null) {
            canvasInfo.lastTouchIslandId = touchedIsland.id
        }
    }

    /**
     * Uses the same reset rule as updateTouchedIsland, but for the drag target, and always
     * rewrites the id. The id becomes -1 for null or when the target is the touched island itself,
     * so onRelease never sees an island paired with itself.
     */
    fun updateNearIsland(nearInIsland: GameConfig.GameIsland?) {
        val lastNearInLandId = canvasInfo.lastNearIslandId
        if (lastNearInLandId != -1) {
            if (nearInIsland == null || nearInIsland.id != lastNearInLandId) {
                mUserConfig.getIsland(lastNearInLandId)?.apply {
                    state = GameConfig.STATE_BASE
                }
            }
        }
        if (nearInIsland != null && canvasInfo.lastTouchIslandId != nearInIsland.id) {
            canvasInfo.lastNearIslandId = nearInIsland.id
        } else {
            canvasInfo.lastNearIslandId = -1
        }
    }


    /**
     * Does nothing before a config is applied. The copy() result, not mUserConfig itself, is
     * handed to the parallel task. complete chooses saveCompletedConfig instead of saveUserConfig.
     */
    fun saveUserConfig(complete: Boolean) {
        if (!::mUserConfig.isInitialized) return
        val userGameConfig = mUserConfig.copy()
        if (!complete) {
            SdkExecutors.runParallel {
                LevelRepository.saveUserConfig(userGameConfig)
            }
        } else {
            SdkExecutors.runParallel {
                LevelRepository.saveCompletedConfig(userGameConfig)
            }
        }
    }

    /**
     * Completion is read from the repository by the config's key, not from the island counts. A
     * finished level therefore opens in solved view with input blocked. With anim, the view starts
     * at 3x scale and shrinks to 1x over 1000 ms with a mild overshoot of tension 0.5.
     */
    fun applyUserConfig(userGameConfig: UserGameConfig, anim: Boolean) {
        mIsComplete = LevelRepository.isLevelComplete(userGameConfig.key)
        mUserConfig = userGameConfig

        invalidate()
        if (anim) {
            // 动画
            setScaleX(3.0f)
            setScaleY(3.0f)
            animate().scaleX(1.0f).scaleY(1.0f).setDuration(1000)
                .setInterpolator(OvershootInterpolator(0.5f))
        }
    }

    /**
     * Hint helper: flags one random wrong bridge and redraws. It returns false when there is no
     * wrong bridge or when one is already flagged, because getErrorBridgeList is empty in both
     * cases.
     */
    fun markRandomErrorBridge(): Boolean {
        val errorBridgeList = getErrorBridgeList()
        if (errorBridgeList.isNotEmpty()) {
            val bridge = errorBridgeList.random()
            bridge.isError = true
            invalidate()
            return true
        } else {
            return false
        }
    }

    /**
     * Reused across frames. sceneRect holds the visible column and row index range, which the code
     * compares against cell indices.
     */
    private val circleRect = RectF()
    private val sceneRect = Rect()

    /**
     * Draw order is background, grid lines, bridges, drag bar, then island circles, so the circles
     * cover the bridge ends. Everything after the background is drawn in content space under the
     * viewport translate and scale.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(
            0f,
            0f,
            width.toFloat(),
            height.toFloat(),
            backgroundPaint
        )
        // The background is filled even when no config has been set yet.
        if (!::mUserConfig.isInitialized) return
        val gameConfig = mUserConfig
        val containerWidth = width
        val containerHeight = height

        // When refresh reports true, the scroller's bounds and scale limits are rebuilt from the
        // new content size.
        if (canvasInfo.refresh(gameConfig, containerWidth, containerHeight)) {
            val contentRect = RectF(0f, 0f, canvasInfo.width.toFloat(), canvasInfo.height.toFloat())
            val viewRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
            viewportController.setBounds(contentRect, viewRect)
            val scale = viewportController.scale
            // A scale below 1 after setBounds means the content is larger than the view, so zoom
            // is allowed up to 1.2. Otherwise min and max are both set to the current scale, which
            // pins the zoom.
            if (scale < 1f) {
                viewportController.maxScale = 1.2f
            } else {
                viewportController.maxScale = scale
                viewportController.minScale = scale
            }

            // The margin is 20% of the view width on every side. For example, a 1000x1600 view
            // gives contentBounds from 200,200 to 800,1400.
            val margin = width * 0.2f
            viewportController.contentBounds = RectF(
                margin,
                margin,
                width - margin,
                height - margin
            )
            // Spans from view size minus content size up to content size on each axis.
            viewportController.viewBounds = RectF(
                (width - canvasInfo.width).toFloat(),
                (height - canvasInfo.height).toFloat(),
                canvasInfo.width.toFloat(),
                canvasInfo.height.toFloat()
            )
        }

        // Fills sceneRect with the visible cell range, so lines, bridges and islands outside it
        // are skipped.
        canvasInfo.initSceneRect(sceneRect)

        // All stroke widths scale with itemSize, so the look stays the same at any cell size. With
        // itemSize 100, the ring is 3.5 and the bridge is 8.
        gridPaint.strokeWidth = canvasInfo.itemSize * 0.010f
        ringPaint.strokeWidth = canvasInfo.itemSize * 0.035f
        fillPaint.strokeWidth = canvasInfo.itemSize * 0.025f
        bridgePaint.strokeWidth = canvasInfo.itemSize * 0.080f
        canvas.save()
        canvas.translate(canvasInfo.translateX, canvasInfo.translateY)
        canvas.scale(canvasInfo.scale, canvasInfo.scale)

        // Grid lines use this later width, which overrides the one set above.
        gridPaint.strokeWidth = canvasInfo.itemSize * 0.035f

        for (i in 0..<gameConfig.width) {
            // One vertical line per column through the island centres, from the first row to the
            // last. Each end is extended by half a stroke so the corners close.
            val x = canvasInfo.marginLeft + canvasInfo.itemSize * i
            val y1 = canvasInfo.marginTop - gridPaint.strokeWidth / 2
            val x2 = canvasInfo.marginLeft + canvasInfo.itemSize * i
            val y2 = canvasInfo.marginTop + canvasInfo.itemSize * (gameConfig.height - 1) +
                    gridPaint.strokeWidth / 2
            if (sceneRect.left <= i && i <= sceneRect.right) {
                canvas.drawLine(x, y1, x2, y2, gridPaint)
            }
        }
        // One horizontal line per row, skipped when the row is outside the visible range.
        for (i in 0..<gameConfig.height) {
            val x1 = canvasInfo.marginLeft
            val y1 = canvasInfo.marginTop + canvasInfo.itemSize * i
            val x2 = canvasInfo.marginLeft + canvasInfo.itemSize * (gameConfig.width - 1)
            val y2 = canvasInfo.marginTop + canvasInfo.itemSize * i
            if (sceneRect.top <= i && i <= sceneRect.bottom) {
                canvas.drawLine(x1, y1, x2, y2, gridPaint)
            }
        }
        // A solved level shows the solution instead of the player's bridges.
        val bridgeList = if (mIsComplete) {
            gameConfig.baseBridgeList
        } else {
            gameConfig.bridgeList
        }
        for (bridge in bridgeList) {
            val islandStart = gameConfig.getIsland(bridge.idStart)
            val islandEnd = gameConfig.getIsland(bridge.idEnd)
            if (islandStart != null && islandEnd != null) {
                // A bridge is drawn when the span between its end islands overlaps the visible range.
                if (minOf(islandStart.col, islandEnd.col) <= sceneRect.right &&
                    maxOf(islandStart.col, islandEnd.col) >= sceneRect.left &&
                    minOf(islandStart.row, islandEnd.row) <= sceneRect.bottom &&
                    maxOf(islandStart.row, islandEnd.row) >= sceneRect.top
                ) {
                    if (bridge.isError) {
                        bridgePaint.color = AppTheme.currentTheme.game.errorBridgeColor
                    } else {
                        bridgePaint.color = AppTheme.currentTheme.game.bridgeColor
                    }
                    // A double bridge becomes two parallel lines, each offset from the centre line
                    // by twice the stroke width. With itemSize 100, the stroke is 8 and the lines
                    // sit 16 units to either side. Equal x means a vertical bridge, so the offset
                    // goes along x; otherwise it goes along y.
                    if (bridge.isDouble) {
                        val gap = bridgePaint.strokeWidth * 2
                        val offsetStart = canvasInfo.centerIsLand(islandStart)
                        val offsetEnd = canvasInfo.centerIsLand(islandEnd)
                        if (offsetStart.x == offsetEnd.x) {
                            val sxLeft = offsetStart.x - gap
                            val syLeft = offsetStart.y
                            val exLeft = offsetEnd.x - gap
                            val eyLeft = offsetEnd.y
                            canvas.drawLine(
                                sxLeft,
                                syLeft,
                                exLeft,
                                eyLeft,
                                bridgePaint
                            )
                            val sxRight = offsetStart.x + gap
                            val syRight = offsetStart.y
                            val exRight = offsetEnd.x + gap
                            val eyRight = offsetEnd.y
                            canvas.drawLine(
                                sxRight,
                                syRight,
                                exRight,
                                eyRight,
                                bridgePaint
                            )
                        } else {
                            val sxLeft = offsetStart.x
                            val syLeft = offsetStart.y - gap
                            val exLeft = offsetEnd.x
                            val eyLeft = offsetEnd.y - gap
                            canvas.drawLine(
                                sxLeft,
                                syLeft,
                                exLeft,
                                eyLeft,
                                bridgePaint
                            )

                            val sxRight = offsetStart.x
                            val syRight = offsetStart.y + gap
                            val exRight = offsetEnd.x
                            val eyRight = offsetEnd.y + gap
                            canvas.drawLine(
                                sxRight,
                                syRight,
                                exRight,
                                eyRight,
                                bridgePaint
                            )
                        }
                    } else {
                        val offsetStart = canvasInfo.centerIsLand(islandStart)
                        val offsetEnd = canvasInfo.centerIsLand(islandEnd)
                        canvas.drawLine(
                            offsetStart.x,
                            offsetStart.y,
                            offsetEnd.x,
                            offsetEnd.y,
                            bridgePaint
                        )
                    }
                }
            } else {
                // A bridge whose start or end id has no island is logged and not drawn.
                logInfo("岛屿${bridge.idStart} ${bridge.idEnd} 不存在")
            }
        }
        // The drag bar is half a cell thick, radius * 0.5 on each side of its centre line. A
        // horizontal distance under 2 units is treated as a vertical bar.
        touchLine?.let { line ->
            val radius = canvasInfo.itemSize * 0.5f
            val offset = line.start

            val distanceX = (line.start.x - line.end.x).absoluteValue

            if (distanceX < 2f) {
                canvas.drawRect(
                    offset.x - radius * 0.5f,
                    minOf(offset.y, line.end.y),
                    offset.x + radius * 0.5f,
                    maxOf(offset.y, line.end.y),
                    touchPaint
                )
            } else {
                canvas.drawRect(
                    minOf(offset.x, line.end.x),
                    offset.y - radius * 0.5f,
                    maxOf(offset.x, line.end.x),
                    line.end.y + radius * 0.5f,
                    touchPaint
                )
            }
        }
        // Each island's centre is at margin + itemSize * index, so islands sit on grid line
        // crossings with a radius of half a cell.
        for (island in gameConfig.islandList) {
            val col = island.col
            val row = island.row

            if (sceneRect.left <= col && col <= sceneRect.right &&
                sceneRect.top <= row && row <= sceneRect.bottom
            ) {
                val circleX =
                    canvasInfo.marginLeft + canvasInfo.itemSize * col
                val circleY =
                    canvasInfo.marginTop + canvasInfo.itemSize * row
                val circleRadius = canvasInfo.itemSize / 2F
                val isFull = island.count == island.countBase
                if (!mIsComplete) {
                    // State 0 shows done colours when the count is met and normal colours
                    // otherwise. State 1, a touched or target island, always shows active colours.
                    when (island.state) {
                        GameConfig.STATE_BASE -> {
                            if (isFull) {
                                fillPaint.color = AppTheme.currentTheme.game.doneFillColor
                                ringPaint.color = AppTheme.currentTheme.game.doneRingColor
                                textPaint.color = AppTheme.currentTheme.game.doneTextColor
                            } else {
                                fillPaint.color = AppTheme.currentTheme.game.fillColor
                                ringPaint.color = AppTheme.currentTheme.game.ringColor
                                textPaint.color = AppTheme.currentTheme.game.textColor
                            }
                        }

                        GameConfig.STATE_CHOOSE -> {
                            fillPaint.color = AppTheme.currentTheme.game.activeFillColor
                            ringPaint.color = AppTheme.currentTheme.game.activeRingColor
                            textPaint.color = AppTheme.currentTheme.game.activeTextColor
                        }
                    }
                } else {
                    fillPaint.color = AppTheme.currentTheme.game.doneFillColor
                    ringPaint.color = AppTheme.currentTheme.game.doneRingColor
                    textPaint.color = AppTheme.currentTheme.game.doneTextColor
                }
                canvas.drawCircle(
                    circleX, circleY,
                    circleRadius, fillPaint
                )
                canvas.drawCircle(
                    circleX, circleY,
                    circleRadius, ringPaint
                )
                // 计算文字绘制位置
                circleRect.set(
                    circleX - circleRadius,
                    circleY - circleRadius,
                    circleX + circleRadius,
                    circleY + circleRadius
                )

                textPaint.textSize = canvasInfo.itemSize * 0.75f
                val text = island.countBase.toString()
                val fontMetrics = textPaint.fontMetrics
                // fontMetrics.top is negative and bottom is positive. Subtracting their average
                // from centerY puts the baseline where the glyph box is vertically centred.
                val textY = circleRect.centerY() - fontMetrics.top / 2 - fontMetrics.bottom / 2
                canvas.drawText(text, circleRect.centerX(), textY, textPaint)
                // Full islands get an X through the circle. length = r / √2 puts each end on the
                // circle at 45 degrees; for example, r 50 gives about 35.36.
                if (isFull || mIsComplete) {
                    textPaint.strokeWidth = canvasInfo.itemSize * 0.02f
                    val length = sqrt(circleRadius.toDouble().pow(2.0) / 2).toFloat()
                    canvas.drawLine(
                        circleX - length, circleY - length,
                        circleX + length, circleY + length, textPaint
                    )
                    canvas.drawLine(
                        circleX + length, circleY - length,
                        circleX - length, circleY + length, textPaint
                    )
                }
            }
        }
        canvas.restore()
    }

    /**
     * Returns false until a config is applied, so no gesture starts. After that, every event goes
     * to the scroller and is consumed.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!::mUserConfig.isInitialized) return false
        viewportController.onTouchEvent(event)
        return true
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (firstFocus) {
            firstFocus = false
        }
    }

    /** Play after a revive: input never stops at zero HP, so the board is only redrawn. */
    fun continueGame() {
        postInvalidateOnAnimation()
    }

    fun setOnGameListener(listener: GameListener) {
        this.listener = listener
    }

    /**
     * Callbacks to the host screen. Only the first three are invoked from this view; onErrorWarning
     * and onFailTip have empty defaults.
     */
    interface GameListener {
        /**
         * 岛屿已全部连满，但存在错误的桥
         */
        fun onErrorWarning() {
        }

        /**
         * 放置了不在答案中的桥
         */
        fun onBridgeError()

        /**
         * 游戏通过
         */
        fun onComplete()

        fun onFailTip() {
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
