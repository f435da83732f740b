/*
 * Runs a step-by-step tutorial overlay on top of a game screen. It highlights areas of the board,
 * shows a tip bubble and animates a hand pointer. An external caller starts it with
 * showWelcomeStep(gameLayout, 1). Each call moves a shared counter on by one and builds that
 * stage's highlights. The stage ends through the Next button, via showTip and hideTipThen, and
 * then calls showWelcomeStep again, either directly or after a 500 ms delay through
 * TutorialStepRunnable. The tip bubble, the hand animators and the highlight list on
 * CourseLayerBgView are shared by all stages, so each stage must clear what the one before it left
 * behind.
 */
package cn.weltalia.app.no.war.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.os.Build
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.weltalia.app.no.war.canvas.GameViewNew
import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.listener.TJAnimatorListener
import com.tjbaobao.framework.utils.Tools
import com.tjbaobao.framework.utils.animOnEnd

/**
 * Overlay layout holding the highlight layer (courseLayer), the tip bubble, the Next and Skip
 * buttons, the hand image and the arrow view, all inflated from R.layout.tutorials_layout.
 */
class TutorialsLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, 0) {

    /**
     * Number of showWelcomeStep calls made in this run (each run on level 001 starts it at 0).
     * It picks the stage inside the step == 1 branch: the first call shows stage 1 and the
     * ninth shows stage 9. Any value above 9 matches no branch, so such a call only makes the
     * layer visible and clears its rects.
     */
    var stepIndex = 0
    /**
     * Last GameLayout passed to showWelcomeStep. The stage code itself uses the method parameter.
     */
    var gameLayout: GameLayout? = null
    /**
     * Last step argument. Next-button callbacks and TutorialStepRunnable read it back so that each
     * follow-up call passes the same step value and stays in the step == 1 branch.
     */
    var step = 0

    /**
     * A single reused animator that scales the hand between 0.9 and 1 for tap hints.
     * startHandPulse restarts it and hideTipThen cancels it.
     */
    private val pulseAnimator = ValueAnimator.ofFloat(0.9f, 1f)
    /**
     * Current horizontal sweep animator. animateHandMove replaces it with a new one on each loop,
     * and hideTipThen cancels it and sets it to null.
     */
    private var handAnimator: ValueAnimator? = null


    /**
     * Sets up the overlay hidden. The highlight layer starts with no dimmed background, the tip
     * bubble is gone and the hand is fully transparent until a stage fades it in.
     */
    init {
        inflate(context, R.layout.tutorials_layout, this)
        findViewById<CourseLayerBgView>(R.id.courseLayer).apply {
            hasBg = false
        }
        findViewById<ConstraintLayout>(R.id.conTutorialsTipLayout).visibility = View.GONE
        Tools.setOnclickBackground(
            findViewById(R.id.btTutorialsNext),
            false
        )

        // Skip ends the tutorial from any stage. It waits for hideTipThen's shrink animation so
        // the highlights are cleared before the whole layer goes away; the board is freed of the
        // stage's limits and arrows, and stepIndex 0 keeps the board's fills from pressing Next.
        findViewById<TextView>(R.id.tvSkip).setOnClickListener {
            stepIndex = 0
            // 跳过所有剩余步骤，动画收尾后再操作引导层
            hideTipThen {
                findViewById<CourseLayerBgView>(R.id.courseLayer).clearRects()
                findViewById<CourseLayerBgView>(R.id.courseLayer).hasBg = false
                this@TutorialsLayout.visibility = View.GONE
                findViewById<TextView>(R.id.tvSkip).visibility = View.GONE
                findViewById<LineArrowView>(R.id.lineArrowView).arrows.clear()
                gameLayout?.findViewById<GameViewNew>(R.id.gameView)?.apply {
                    blockedPoints.clear()
                    mustBePopRow = -1
                    mustBePopCol = -1
                }
            }
        }
        visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.ivHand).alpha = 0f
    }

    /**
     * Shared teardown for one stage. It stops both hand animations, fades the hand and shrinks the
     * tip to zero. Only when the shrink ends does it clear the highlight rects and run onEnd.
     * Because of this order, any rects the next stage adds inside onEnd are not wiped by this
     * clear.
     */
    private fun hideTipThen(onEnd: () -> Unit) {
        pulseAnimator.cancel()
        handAnimator?.removeAllUpdateListeners()
        handAnimator?.removeAllListeners()
        handAnimator?.cancel()
        handAnimator = null
        // The hand fades out here, and the next stage fades it back in through animateHandMove or
        // startHandPulse.
        findViewById<AppCompatImageView>(R.id.ivHand).animate().alpha(0f)
        findViewById<ConstraintLayout>(R.id.conTutorialsTipLayout).animate()
            .alpha(0f)
            .scaleX(0f)
            .scaleY(0f)
            .animOnEnd {
                // Clearing the rects inside the end callback keeps the old highlight on screen
                // while the bubble is still shrinking.
                findViewById<ConstraintLayout>(R.id.conTutorialsTipLayout).clearAnimation()
                findViewById<CourseLayerBgView>(R.id.courseLayer).clearRects()

                onEnd()
            }
    }


    /**
     * Builds one tutorial stage. The stage is chosen by the incremented stepIndex, and only when
     * step is 1. Each stage clears the previous highlights and adds RectFs to
     * courseLayer.rectFList, then calls postInvalidateOnAnimation so the layer redraws. It may
     * also block board cells through addBlankPoint or force a row or column. It then shows a tip
     * whose onEnd leads to the next call.
     */
    fun showWelcomeStep(gameLayout: GameLayout, step: Int) {
        this.gameLayout = gameLayout
        visibility = View.VISIBLE
        findViewById<CourseLayerBgView>(R.id.courseLayer).clearRects()

        this@TutorialsLayout.step = step
        // The counter goes up before the branch is chosen, so the first call ever lands on stage
        // 1.
        stepIndex++
        if (step == 1) {
            when (stepIndex) {
                // Stage 1 dims everything except the full bounds of the game view. It turns on the
                // background, blocks touches through the layer and shows both Next and Skip.
                1 -> {
                    val gv = gameLayout.findViewById<GameViewNew>(R.id.gameView)
                    findViewById<CourseLayerBgView>(R.id.courseLayer).hasBg = true
                    val area = RectF(
                        gv.left.toFloat(),
                        gv.top.toFloat(),
                        gv.right.toFloat(),
                        gv.bottom.toFloat()
                    )
                    findViewById<CourseLayerBgView>(R.id.courseLayer).apply {
                        rectFList.add(area)
                        postInvalidateOnAnimation()
                    }
                    findViewById<CourseLayerBgView>(R.id.courseLayer).canTouch = false
                    findViewById<TextView>(R.id.btTutorialsNext).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.btTutorialsNext).alpha = 1f
                    findViewById<TextView>(R.id.tvSkip).visibility = View.VISIBLE
                    // Pressing Next calls this method again with the saved step, which moves on to
                    // stage 2.
                    showTip(R.string.tutorials_welcome_step1) {
                        showWelcomeStep(gameLayout, this.step)
                    }
                }

                // Stage 2 highlights only the paint selection bar from the game layout. Its
                // position comes from window coordinates, not from the game view's left and top.
                2 -> {
                    val gv = gameLayout.findViewById<GameViewNew>(R.id.gameView)
                    val ll = gameLayout.findViewById<LinearLayout>(R.id.llPaintSelect)
                    findViewById<CourseLayerBgView>(R.id.courseLayer).canTouch = false

                    findViewById<CourseLayerBgView>(R.id.courseLayer).clearRects()
                    findViewById<CourseLayerBgView>(R.id.courseLayer).apply {
                        val toolsArea = getViewRectIncludingCutout(this@TutorialsLayout.context, ll)
                        rectFList.add(toolsArea)
                        postInvalidateOnAnimation()
                    }
                    showTip(R.string.tutorials_welcome_step4) {
                        showWelcomeStep(gameLayout, this.step)
                    }
                }

                // Stage 3 draws two highlights at once: the left clue column and the top clue
                // strip. Both are offset by the game view's left and top.
                3 -> {
                    val gv = gameLayout.findViewById<GameViewNew>(R.id.gameView)
                    val canvasConfig = gv.canvasConfig

                    findViewById<CourseLayerBgView>(R.id.courseLayer).clearRects()
                    findViewById<CourseLayerBgView>(R.id.courseLayer).canTouch = false
                    findViewById<CourseLayerBgView>(R.id.courseLayer).apply {
                        // Worked numbers: with gv.top 200, gridOriginY 150, boardHeight 500,
                        // rectMargin 10 and blockGap 4, the column runs from y 350 down to
                        // 200+150+500-10-4 = 836.
                        val leftArea = RectF(
                            gv.left + canvasConfig.leftRectX,
                            gv.top + canvasConfig.gridOriginY,
                            gv.left + canvasConfig.leftRectX + canvasConfig.leftRectWidth,
                            gv.top + canvasConfig.gridOriginY + canvasConfig.boardHeight - canvasConfig.rectMargin - canvasConfig.blockGap
                        )
                        rectFList.add(leftArea)
                        postInvalidateOnAnimation()
                    }
                    findViewById<CourseLayerBgView>(R.id.courseLayer).apply {
                        // Top strip: it spans the board width minus rectMargin and blockGap
                        // horizontally, and topRectHeight vertically from topRectY.
                        val leftArea = RectF(
                            gv.left + canvasConfig.gridOriginX,
                            gv.top + canvasConfig.topRectY,
                            gv.left + canvasConfig.gridOriginX + canvasConfig.boardWidth - canvasConfig.rectMargin - canvasConfig.blockGap,
                            gv.top + canvasConfig.topRectY + canvasConfig.topRectHeight
                        )
                        rectFList.add(leftArea)
                        postInvalidateOnAnimation()
                    }
                    showTip(R.string.tutorials_welcome_step2) {
                        showWelcomeStep(gameLayout, this.step)
                    }
                }

                // Stage 4 highlights the whole grid area, trimmed on the right and bottom by
                // rectMargin plus blockGap, with touches still blocked.
                4 -> {
                    val gv = gameLayout.findViewById<GameViewNew>(R.id.gameView)
                    val canvasConfig = gv.canvasConfig
                    findViewById<CourseLayerBgView>(R.id.courseLayer).canTouch = false
                    findViewById<CourseLayerBgView>(R.id.courseLayer).clearRects()
                    findViewById<CourseLayerBgView>(R.id.courseLayer).apply {
                        val leftArea = RectF(
                            gv.left + canvasConfig.gridOriginX,
                            gv.top + canvasConfig.gridOriginY,
                            gv.left + canvasConfig.gridOriginX + canvasConfig.boardWidth - canvasConfig.rectMargin - canvasConfig.blockGap,
                            gv.top + canvasConfig.gridOriginY + canvasConfig.boardHeight - canvasConfig.rectMargin - canvasConfig.blockGap
                        )
                        rectFList.add(leftArea)
                        postInvalidateOnAnimation()
                    }
                    showTip(R.string.tutorials_welcome_step3) {
                        showWelcomeStep(gameLayout, this.step)
                    }
                }

                // Stage 5 is the first interactive stage. canTouch is set true and row 2 is
                // highlighted from the left clue column to the grid's right edge. The Next button
                // is hidden.
                5 -> {
                    val gv = gameLayout.findViewById<GameViewNew>(R.id.gameView)
                    val canvasConfig = gv.canvasConfig
                    findViewById<CourseLayerBgView>(R.id.courseLayer).canTouch = true
                    findViewById<CourseLayerBgView>(R.id.courseLayer).clearRects()
                    findViewById<CourseLayerBgView>(R.id.courseLayer).apply {
                        val leftArea = RectF(
                            gv.left + canvasConfig.leftRectX,
                            gv.top + canvasConfig.rowY(2),
                            canvasConfig.gridOriginX + canvasConfig.boardWidth - canvasConfig.blockGap,
                            gv.top + canvasConfig.rowBottom(2)
                        )
                        rectFList.add(leftArea)
                        postInvalidateOnAnimation()
                    }
                    // Calls addBlankPoint for columns 0 to 4 of row 2, which is every column this
                    // stage's hand sweep crosses.
                    repeat(5) { col ->
                        gv.addBlankPoint(col, 2)
                    }
                    findViewById<TextView>(R.id.btTutorialsNext).visibility = View.GONE

                    // When this tip ends, touches are blocked again. After the hide animation, the
                    // blocked points are cleared and the next stage starts 500 ms later through
                    // the handler.
                    showTip(R.string.tutorials_welcome_step5) {
                            findViewById<CourseLayerBgView>(R.id.courseLayer).canTouch = false
                            hideTipThen {
                                gv.blockedPoints.clear()
                                handler.postDelayed(TutorialStepRunnable(this, gameLayout), 500)
                            }

                    }
                    // The hand sweeps horizontally across row 2 from the grid's left edge to its
                    // right edge. Its y is the row top plus half a block, so it sits on the row's
                    // centre line.
                    animateHandMove(
                        gv.left + canvasConfig.gridOriginX.toFloat(),
                        (canvasConfig.gridOriginX + canvasConfig.boardWidth - canvasConfig.blockGap).toFloat(),
                        gv.top + canvasConfig.rowY(2) + (canvasConfig.blockSize / 2f)
                    )
                }

                // Stage 6 works on row 1. It blocks columns 0, 1, 2 and 4 and leaves column 3 out,
                // then highlights the left clue cell, columns 0 to 2, and column 4.
                6 -> {
                    val gv = gameLayout.findViewById<GameViewNew>(R.id.gameView)
                    val canvasConfig = gv.canvasConfig
                    findViewById<CourseLayerBgView>(R.id.courseLayer).canTouch = true

                    findViewById<CourseLayerBgView>(R.id.courseLayer).clearRects()
                    repeat(3) { col -> gv.addBlankPoint(col, 1) }
                    gv.addBlankPoint(4, 1)
                    // The left clue rect ends blockGap before the grid starts, so it does not
                    // overlap the gridAB highlight.
                    val leftRect = RectF(
                        gv.left + canvasConfig.leftRectX,
                        gv.top + canvasConfig.rowY(1),
                        gv.left + canvasConfig.gridOriginX - canvasConfig.blockGap,
                        gv.top + canvasConfig.rowBottom(1)
                    )
                    val gridAB = RectF(
                        gv.left + canvasConfig.gridOriginX,
                        gv.top + canvasConfig.rowY(1),
                        gv.left + canvasConfig.columnRight(2),
                        gv.top + canvasConfig.rowBottom(1)
                    )
                    val gridC = RectF(
                        canvasConfig.columnX(4),
                        gv.top + canvasConfig.rowY(1),
                        canvasConfig.columnRight(4),
                        gv.top + canvasConfig.rowBottom(1)
                    )
                    // The two arrows start a quarter of the clue width either side of its centre.
                    // For a clue rect from x 20 to 120 (width 100, centre 70), they start at x 45
                    // and x 95. They point to the bottom centres of gridAB and gridC, with ids 1
                    // and 2.
                    findViewById<LineArrowView>(R.id.lineArrowView).addArrow(
                        PointF(leftRect.centerX()-leftRect.width()/4, leftRect.bottom),
                        PointF(gridAB.centerX(),gridAB.bottom),
                        1
                    )
                    findViewById<LineArrowView>(R.id.lineArrowView).addArrow(
                        PointF(leftRect.centerX()+leftRect.width()/4, leftRect.bottom),
                        PointF(gridC.centerX(),gridC.bottom),
                        2
                    )
                    findViewById<CourseLayerBgView>(R.id.courseLayer).apply {
                        rectFList.add(leftRect)
                        postInvalidateOnAnimation()
                    }
                    findViewById<CourseLayerBgView>(R.id.courseLayer).apply {
                        rectFList.add(gridAB)
                        postInvalidateOnAnimation()
                    }
                    findViewById<CourseLayerBgView>(R.id.courseLayer).apply {
                        rectFList.add(gridC)
                        postInvalidateOnAnimation()
                    }
                    // Next fades out and is then set to GONE. The onEnd below restores it to alpha
                    // 1 and VISIBLE, because later stages rely on it being visible again.
                    findViewById<TextView>(R.id.btTutorialsNext).animate()
                        .alpha(0f)
                        .animOnEnd {
                            findViewById<TextView>(R.id.btTutorialsNext).visibility = View.GONE
                        }
                    // After the hide animation this restores Next, clears the blocked points,
                    // removes both arrows and schedules the next stage 500 ms later.
                    showTip(R.string.tutorials_welcome_step6) {
                         hideTipThen {
                             findViewById<TextView>(R.id.btTutorialsNext).alpha = 1f
                             findViewById<TextView>(R.id.btTutorialsNext).visibility = View.VISIBLE
                             gv.blockedPoints.clear()
                             findViewById<LineArrowView>(R.id.lineArrowView).apply {
                                 arrows.clear()
                                 postInvalidateOnAnimation()
                             }
                             handler.postDelayed(TutorialStepRunnable(this,gameLayout), 500)
                        }
                    }
                    animateHandMove(
                        gv.left + canvasConfig.gridOriginX.toFloat(),
                        (canvasConfig.gridOriginX + canvasConfig.boardWidth - canvasConfig.blockGap).toFloat(),
                        gv.top + canvasConfig.rowY(1) + (canvasConfig.blockSize / 2f)
                    )
                }

                // Stage 7 highlights the row-1 clue cell and the single cell at column 2 of row 1.
                // It calls addBlankPoint for that cell and shows a pulsing tap hint there instead
                // of a sweep.
                7 -> {
                    val gv = gameLayout.findViewById<GameViewNew>(R.id.gameView)
                    val canvasConfig = gv.canvasConfig
                    findViewById<CourseLayerBgView>(R.id.courseLayer).canTouch = true

                    findViewById<CourseLayerBgView>(R.id.courseLayer).clearRects()
                    findViewById<CourseLayerBgView>(R.id.courseLayer).apply {
                        val leftArea = RectF(
                            gv.left + canvasConfig.leftRectX,
                            gv.top + canvasConfig.rowY(1),
                            canvasConfig.gridOriginX,
                            gv.top + canvasConfig.rowBottom(1)
                        )
                        rectFList.add(leftArea)
                        postInvalidateOnAnimation()
                    }
                    findViewById<CourseLayerBgView>(R.id.courseLayer).apply {
                        val midArea = RectF(
                            canvasConfig.columnX(2),
                            gv.top + canvasConfig.rowY(1),
                            canvasConfig.columnRight(2),
                            gv.top + canvasConfig.rowBottom(1)
                        )
                        rectFList.add(midArea)
                        postInvalidateOnAnimation()
                    }
                    gv.addBlankPoint(2,1)
                    findViewById<TextView>(R.id.btTutorialsNext).visibility = View.GONE

                    showTip(R.string.tutorials_welcome_step7) {
                        hideTipThen {
                            handler.postDelayed(TutorialStepRunnable(this,gameLayout), 500)
                        }
                    }
                    // The pulse is centred on that cell: its column x and row-1 top, each plus
                    // half a block.
                    startHandPulse(
                        canvasConfig.columnX(2) + canvasConfig.blockSize / 2f,
                        gv.top + canvasConfig.rowY(1) + canvasConfig.blockSize / 2f
                    )
                }

                // Stage 8 works on row 0. It blocks columns 0, 1, 3 and 4 and leaves column 2
                // free, forces row 0 with setMustBePopRow, and draws the same two-arrow layout as
                // stage 6.
                8 -> {
                    val gv = gameLayout.findViewById<GameViewNew>(R.id.gameView)
                    val canvasConfig = gv.canvasConfig
                    findViewById<CourseLayerBgView>(R.id.courseLayer).canTouch = true
                    findViewById<CourseLayerBgView>(R.id.courseLayer).clearRects()
                    repeat(2) { col -> gv.addBlankPoint(col,0) }
                    repeat(2) { col -> gv.addBlankPoint(col + 3,0) }
                    // Row 0 is forced only for this stage. The onEnd below resets it with -1
                    // before the next stage starts.
                    gv.mustBePopRow = 0
                    val leftRect = RectF(
                        gv.left + canvasConfig.leftRectX,
                        gv.top + canvasConfig.rowY(0),
                        canvasConfig.gridOriginX - canvasConfig.blockGap,
                        gv.top + canvasConfig.rowBottom(0)
                    )
                    val gridAB = RectF(
                        gv.left + canvasConfig.gridOriginX,
                        gv.top + canvasConfig.rowY(0),
                        canvasConfig.columnRight(1),
                        gv.top + canvasConfig.rowBottom(0)
                    )
                    val gridC = RectF(
                        canvasConfig.columnX(3),
                        gv.top + canvasConfig.rowY(0),
                        canvasConfig.columnRight(4),
                        gv.top + canvasConfig.rowBottom(0)
                    )
                    findViewById<LineArrowView>(R.id.lineArrowView). apply {
                        addArrow(
                            PointF(leftRect.centerX()-leftRect.width()/4, leftRect.bottom),
                            PointF(gridAB.centerX(),gridAB.bottom),
                            1
                        )
                        addArrow(
                            PointF(leftRect.centerX()+leftRect.width()/4, leftRect.bottom),
                            PointF(gridC.centerX(),gridC.bottom),
                            2
                        )
                    }
                    findViewById<CourseLayerBgView>(R.id.courseLayer).apply {
                        rectFList.add(leftRect)
                        postInvalidateOnAnimation()
                    }
                    findViewById<CourseLayerBgView>(R.id.courseLayer).apply {
                        rectFList.add(gridAB)
                        postInvalidateOnAnimation()
                    }
                    findViewById<CourseLayerBgView>(R.id.courseLayer).apply {
                        rectFList.add(gridC)
                        postInvalidateOnAnimation()
                    }

                    findViewById<TextView>(R.id.btTutorialsNext).visibility = View.GONE

                    showTip(R.string.tutorials_welcome_step8) {
                            hideTipThen {
                                findViewById<LineArrowView>(R.id.lineArrowView).apply {
                                    arrows.clear()
                                    postInvalidateOnAnimation()
                                }
                                gv.blockedPoints.clear()
                                gv.mustBePopRow = -1
                                handler.postDelayed(TutorialStepRunnable(this,gameLayout), 500)
                        }
                    }
                    animateHandMove(
                        gv.left + canvasConfig.gridOriginX.toFloat(),
                        (canvasConfig.gridOriginX + canvasConfig.boardWidth - canvasConfig.blockGap).toFloat(),
                        gv.top + canvasConfig.rowY(0) + (canvasConfig.blockSize / 2f)
                    )
                }

                // Stage 9 is the last stage. It forces column 2 and highlights column 2 from the
                // top clue strip down to the bottom of row 1. It also blocks the cell at column 2
                // of row 1 and pulses the hand over it.
                9 -> {
                    val gv = gameLayout.findViewById<GameViewNew>(R.id.gameView)
                    val canvasConfig = gv.canvasConfig
                    findViewById<CourseLayerBgView>(R.id.courseLayer).canTouch = true
                    findViewById<CourseLayerBgView>(R.id.courseLayer).clearRects()
                    gv.mustBePopCol = 2
                    findViewById<CourseLayerBgView>(R.id.courseLayer).apply {
                        val midArea = RectF(
                            canvasConfig.columnX(2),
                            gv.top + canvasConfig.topRectY,
                            canvasConfig.columnRight(2),
                            gv.top + canvasConfig.rowBottom(1)
                        )
                        rectFList.add(midArea)
                        postInvalidateOnAnimation()
                    }
                    gv.addBlankPoint(2,1)
                    findViewById<TextView>(R.id.btTutorialsNext).visibility = View.GONE

                    showTip(R.string.tutorials_welcome_step9) {
                        // The forced column is released as soon as Next fires, before the hide
                        // animation. Finishing this stage then tears down the whole overlay, the
                        // same way Skip does.
                        gv.mustBePopCol = -1
                            hideTipThen {
                                gv.blockedPoints.clear()
                                findViewById<CourseLayerBgView>(R.id.courseLayer).clearRects()
                                findViewById<CourseLayerBgView>(R.id.courseLayer).hasBg = false
                                this@TutorialsLayout.visibility = View.GONE
                                findViewById<TextView>(R.id.tvSkip).visibility = View.GONE
                        }

                    }
                    startHandPulse(
                        canvasConfig.columnX(2) + canvasConfig.blockSize / 2f,
                        gv.top + canvasConfig.rowY(1) + canvasConfig.blockSize / 2f
                    )
                }

            }
        }
    }

    /**
     * Plays one horizontal hand sweep from `from` to `to` at a fixed y over 1260 ms. The repeat
     * count is left at its default, so each animator runs once. Its end listener fades the hand
     * and, 800 ms later, posts HandMoveRunnable, which calls this method again with a new
     * animator. That produces the repeating sweep.
     */
    private fun animateHandMove(from: Float, to: Float, y: Float) {
        findViewById<AppCompatImageView>(R.id.ivHand).translationY = y
        handAnimator = ValueAnimator.ofFloat(from, to)
        findViewById<AppCompatImageView>(R.id.ivHand).animate().alpha(1f)
        handAnimator?.apply {
            repeatMode = ValueAnimator.RESTART
            duration = 1260
            // Clearing the listeners first means each animator carries exactly one update listener
            // and one end listener.
            removeAllUpdateListeners()
            removeAllListeners()
            addUpdateListener(TutorialsUpdateListener(this@TutorialsLayout,1))
            addListener(object:TJAnimatorListener(){
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<AppCompatImageView>(R.id.ivHand).animate().alpha(0f)
                    // handler is null while the view is not attached to a window. The safe call
                    // then skips scheduling the next sweep.
                    handler?.postDelayed(HandMoveRunnable(this@TutorialsLayout,from,to,y), 800)
                }
            })
            start()
        }
    }

    /**
     * Places the hand at (cx, cy) and scales it without end between 0.9 and 1, reversing every 560
     * ms. Because pulseAnimator is shared, the old update listener is removed first so that
     * calling this again does not stack listeners.
     */
    private fun startHandPulse(cx: Float, cy: Float) {
        findViewById<AppCompatImageView>(R.id.ivHand).translationX = cx
        findViewById<AppCompatImageView>(R.id.ivHand).translationY = cy
        findViewById<AppCompatImageView>(R.id.ivHand).animate().alpha(1f)
        pulseAnimator.apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            duration = 560
            removeAllUpdateListeners()
            addUpdateListener(TutorialsUpdateListener(this@TutorialsLayout,0))
            start()
        }
    }

    /**
     * Pops the tip bubble in from scale 0 with the given text parsed as HTML. The Next click
     * handler is attached only after the grow animation ends, so taps during the grow do not run
     * this tip's onEnd.
     */
    private fun showTip(@StringRes textRes: Int,onEnd: () -> Unit) {
        // Resetting alpha and scale before the animation is needed because hideTipThen leaves the
        // bubble at 0. A fresh bubble needs the same starting point every time.
        findViewById<ConstraintLayout>(R.id.conTutorialsTipLayout).apply {
            alpha = 0f
            scaleX = 0f
            scaleY = 0f
            visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tvTutorialsTip).text = Html.fromHtml(resources.getString(textRes))
        findViewById<ConstraintLayout>(R.id.conTutorialsTipLayout).animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .animOnEnd {
                findViewById<TextView>(R.id.btTutorialsNext).setOnClickListener{
                    // On the first tap the listener replaces itself with TutorialClickListener, so
                    // a second tap during the hide animation cannot call hideTipThen and onEnd
                    // twice.
                    findViewById<TextView>(R.id.btTutorialsNext).setOnClickListener(
                        TutorialClickListener(1)
                    )
                    hideTipThen(onEnd)
                }
            }
    }

    companion object {
        const val INITIAL_VALUE = 0
    }

    /**
     * Returns the view's bounds in window coordinates as a RectF. On API 28 and later, when the
     * root window insets report a display cutout with at least one bounding rect, the status bar
     * height is subtracted from y. For example, a window y of 1800 with a 96 px status bar gives a
     * rect top of 1704 and a bottom of 1704 plus the view height.
     */
    private fun getViewRectIncludingCutout(context: Context, view: View): RectF {
        val x: Float
        val y: Float

        // displayCutout only exists from API 28, so older devices always take the plain path
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 获取刘海屏参数
            val insets = rootWindowInsets
            val cutout = insets.displayCutout
            if (cutout != null && cutout.boundingRects.isNotEmpty()) {
                // 包含刘海的位置
                val location = IntArray(2)
                view.getLocationInWindow(location)
                x = location[0].toFloat()
                y = location[1].toFloat() - getStatusBarHeight(context)
                val width = view.width
                val height = view.height
                return RectF(x, y, x + width, y + height)
            }
        }
        // 无刘海屏，直接用 getLocationInWindow
        val location = IntArray(2)
        view.getLocationInWindow(location)
        x = location[0].toFloat()
        y = location[1].toFloat()
        val width = view.width.toFloat()
        val height = view.height.toFloat()
        return RectF(x, y, x + width, y + height)
    }

    // 状态栏高度
    private fun getStatusBarHeight(context: Context): Int {
        // Looks up the platform dimen "status_bar_height" by name. getIdentifier returns 0 when it
        // is missing, and the height then stays 0.
        var result = 0
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * Update listener shared by both hand animations, with type choosing the effect. Type 0 copies
     * the animated value into the hand's scaleX and scaleY (the pulse). Type 1 copies it into
     * translationX (the sweep). Both animators are created with ofFloat, so the Float cast holds.
     */
    class TutorialsUpdateListener(val layout: TutorialsLayout, val type: Int = 0): ValueAnimator.AnimatorUpdateListener{
        override fun onAnimationUpdate(animation: ValueAnimator) {
            animation.run {
                when (type) {
                    0 -> {
                        val value = animatedValue as Float
                        layout.findViewById<AppCompatImageView>(R.id.ivHand).apply {
                            scaleX = value
                            scaleY = value
                        }
                    }

                    1 -> {
                        val value = animatedValue as Float
                        layout.findViewById<AppCompatImageView>(R.id.ivHand).translationX = (value
                        )
                    }
                }
            }
        }
    }

    /**
     * Restarts the hand sweep with the same endpoints and y. animateHandMove posts it 800 ms after
     * each sweep ends.
     */
    class HandMoveRunnable(val layout: TutorialsLayout, val from: Float, val to:Float, val y: Float) : Runnable{
        override fun run() {
            // A sweep stopped by hideTipThen in the meantime is not restarted.
            if (layout.handAnimator == null) return
            layout.animateHandMove(
                from,
                to,
                y
            )

        }
    }

    class TutorialStepRunnable(val layout: TutorialsLayout, val gameLayout: GameLayout): Runnable{
        private val index = layout.stepIndex
        override fun run() {
            if (layout.stepIndex != index) return
            // layout.step is read when the runnable runs, not when it is posted. The call also
            // moves stepIndex on, so it opens the next stage.
            layout.showWelcomeStep(gameLayout = gameLayout,step = layout.step)
        }
    }

    class TutorialClickListener(val type: Int): View.OnClickListener{
        override fun onClick(v: View?) {

        }
    }


}
