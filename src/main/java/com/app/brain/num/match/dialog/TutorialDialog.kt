/*
 * The guided first game on GameView's fixed 5x3 tutorial board. Each step names a pair (or, at
 * step 51, the "+" button), limits taps to it and loops a pointing hand over it through the
 * TutorialStep* callbacks until the player does it; then the next step runs (runStepN starts the
 * step after N): pairs, "+" at step 51, then the pairs of steps 61-63. The last pair opens
 * TutorialCompleteDialog.
 */
package com.app.brain.num.match.dialog

import android.content.Context
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import animation.AnimatorEvents
import android.animation.Animator
import com.app.brain.num.match.canvas.GameView
import com.app.brain.num.match.utils.SoundPoolPlayer
import com.dravorio.island.together.mi.R

class TutorialDialog(context: Context) : AppDialog(context, R.layout.nm_dialog_tutorial_layout) {

    /** [container] is the hint box itself: a step's hand loop fades it out and the step's runnable fades it back in. */
    class Binding(val container: View, val tvHint: TextView, val gameView: GameView, val hand: ImageView, val btAdd: View)

    val binding = Binding(findViewById(R.id.tvHint), findViewById(R.id.tvHint), findViewById(R.id.gameView), findViewById(R.id.ivHand), findViewById(R.id.btAdd))
    var step = 0
    val soundPlayer = SoundPoolPlayer.create(context)
    private val handler = Handler(Looper.getMainLooper())

    /** The pair each step teaches, by board index (equal, ten, row, row end, diagonal, after "+"). */
    private val pairs = mapOf(
        1 to intArrayOf(2, 3), 2 to intArrayOf(0, 5), 21 to intArrayOf(6, 7), 31 to intArrayOf(9, 10),
        41 to intArrayOf(8, 14), 61 to intArrayOf(8, 10), 62 to intArrayOf(6, 12), 63 to intArrayOf(7, 13)
    )
    private val hints = mapOf(
        1 to R.string.nm_tutorial_hint_1, 2 to R.string.nm_tutorial_hint_2, 21 to R.string.nm_tutorial_hint_21,
        31 to R.string.nm_tutorial_hint_31, 41 to R.string.nm_tutorial_hint_41, 51 to R.string.nm_tutorial_hint_51,
        61 to R.string.nm_tutorial_hint_61, 62 to R.string.nm_tutorial_hint_62
    )

    init {
        binding.gameView.tutorialMode = true
    }

    override fun initView(context: Context) {
        findViewById<View>(R.id.btClose).setOnClickListener(GameClickListener(this, 0))
        binding.btAdd.setOnClickListener(GameClickListener(this, 1))
        binding.gameView.setOnGameViewListener(TutorialGameListener())
        binding.gameView.initGameConfig("tutorial")
        // Step 0: the hand shows the board once, then the first pair is taught.
        handler.postDelayed({
            val loc = IntArray(2)
            binding.gameView.getLocationOnScreen(loc)
            TutorialStep10Callback(this, loc).invoke()
        }, 900)
    }

    /** The centre of board cell [index], in this dialog's coordinates; [loc] is the board's screen position. */
    fun computeTargetPoint(index: Int, loc: IntArray): PointF {
        val own = IntArray(2)
        getLocationOnScreen(own)
        val rect = binding.gameView.getCellRect(index)
        return PointF(loc[0] - own[0] + rect.centerX(), loc[1] - own[1] + rect.centerY())
    }

    @JvmName("computeTargetPointOf")
    fun Int.computeTargetPoint(loc: IntArray): PointF = computeTargetPoint(this, loc)

    fun moveHand(point: PointF, callback: () -> Unit) {
        binding.hand.animate().translationX(point.x - binding.hand.width / 2f)
            .translationY(point.y - binding.hand.height / 2f).setDuration(600)
            .setListener(object : AnimatorEvents {
                override fun onAnimationEnd(animation: Animator) {
                    binding.hand.animate().setListener(null)
                    callback()
                }
            })
    }

    fun startTutorial() = runStep0()

    fun runStep0() = showStep(1) { TutorialHintRunnable(0, this, it) }

    fun runStep1() = showStep(2) { TutorialHintRunnable(1, this, it) }

    fun runStep2() = showStep(21) { TutorialStepRunnable(this, 21, it, 0) }

    fun runStep21() = showStep(31) { TutorialStepRunnable(this, 31, it, 4) }

    fun runStep31() = showStep(41) { TutorialStepRunnable(this, 41, it, 3) }

    /** Step 51: the hand points at "+", and only "+" goes on. */
    fun runStep41() {
        enter(51)
        binding.gameView.setTutorialChooseIndex(intArrayOf(-1))
        handler.postDelayed({
            if (step == 51) {
                binding.tvHint.animate().alpha(1f).start()
                val own = IntArray(2)
                val add = IntArray(2)
                getLocationOnScreen(own)
                binding.btAdd.getLocationOnScreen(add)
                val point = PointF(add[0] - own[0] + binding.btAdd.width / 2f, add[1] - own[1] + binding.btAdd.height / 2f)
                moveHand(point, TutorialStep51Callback(this, 51))
            }
        }, 400)
    }

    fun runStep6() = showStep(61) { TutorialStepRunnable(this, 61, it, 2) }

    fun runStep61() = showStep(62) { TutorialStepRunnable(this, 62, it, 1) }

    fun runStep62() = showStep(63) { TutorialStepRunnable(this, 63, it, 5) }

    /** Enters (or repeats) step [next]: its hint, its pair as the only tappable cells, and the hand loop. */
    private fun showStep(next: Int, loop: (IntArray) -> Runnable) {
        enter(next)
        val pair = pairs[next] ?: return
        binding.gameView.setTutorialChooseIndex(pair)
        handler.postDelayed(loop(pair), 400)
    }

    private fun enter(next: Int) {
        if (step != next) {
            step = next
            hints[next]?.let { binding.tvHint.setText(it) }
        }
    }

    /** The pair of the current step was matched: on to the next step. */
    private fun onPairDone() {
        when (step) {
            1 -> runStep1()
            2 -> runStep2()
            21 -> runStep21()
            31 -> runStep31()
            41 -> runStep41()
            61 -> runStep61()
            62 -> runStep62()
            else -> {
                step = 100
                binding.gameView.clearTutorialChoose()
                TutorialCompleteDialog(context).apply {
                    completeListener = object : TutorialCompleteDialog.TutorialCompleteListener {
                        override fun dismiss() = this@TutorialDialog.dismiss()
                        override fun onHome() = this@TutorialDialog.dismiss()
                    }
                }.show()
            }
        }
    }

    inner class TutorialGameListener : GameView.GameListener {
        override fun onMatchCandidate() {}
        override fun onCountChanged(count: Int) {}
        override fun onNoMoves() {}
        override fun onScoreAdded(x: Float, y: Float, score: Int) {
            soundPlayer.play(R.raw.snd_pair_cleared)
            onPairDone()
        }
        override fun onLinesCleared() {}
        override fun onMoveRejected() {}
        override fun onSelectionStart() {
            soundPlayer.play(R.raw.tap)
        }
        override fun onEnergyBonus(x: Float, y: Float) {}
        override fun onFail() {}
    }
}
