/*
 * Shows a row of heart icons for the player's HP and keeps a local count, nowHp, in step with
 * HpController. startProgress must run first: it reads the stored HP and the land maximum from
 * LandConfig, lays out the visible slots, starts the timer and sets isStarted so focus changes can
 * pause and resume that timer. Each timer tick hands playHpWave to the UI thread, which staggers a
 * TaskRunnable across the visible hearts. addHp, removeHp and resetHp change nowHp, write it back
 * through HpController.setHp and animate the slots they affect.
 */
package com.dravorio.island.together.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewbinding.ViewBindings
import app.binding.HpBarBinding
import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.utils.BaseTimerTask
import com.tjbaobao.framework.utils.animOnEnd
import com.tjbaobao.framework.utils.cleanAnimListener
import app.game.HpController
import app.game.LandConfig

class HpProgressView : LinearLayoutCompat {

    companion object {
        val DEFAULT_VALUE = 0

        /** A heart of the wave: full or empty. */
        fun updateHpIcon(ivHp: ImageView, isLife: Boolean) {
            ivHp.setImageResource(if (isLife) R.drawable.ic_life_2 else R.drawable.ic_life_4)
        }
    }

    /**
     * Looks up each child in turn, and id always holds the ID being tried, so the exception names
     * the first one missing. It is first read in init after View.inflate, so the children exist by
     * then.
     */
    private val mViewBinding: HpBarBinding by lazy {
        var id = R.id.ivHp
        run {
            val ivHp = ViewBindings.findChildViewById<AppCompatImageView>(this, id) ?: return@run
            id = R.id.ivHp1
            val ivHp1 = ViewBindings.findChildViewById<AppCompatImageView>(this, id) ?: return@run
            id = R.id.ivHp2
            val ivHp2 = ViewBindings.findChildViewById<AppCompatImageView>(this, id) ?: return@run
            id = R.id.ivHp3
            val ivHp3 = ViewBindings.findChildViewById<AppCompatImageView>(this, id) ?: return@run
            id = R.id.ivHp4
            val ivHp4 = ViewBindings.findChildViewById<AppCompatImageView>(this, id) ?: return@run
            id = R.id.ivHp5
            val ivHp5 = ViewBindings.findChildViewById<AppCompatImageView>(this, id) ?: return@run
            id = R.id.ivHp6
            val ivHp6 = ViewBindings.findChildViewById<AppCompatImageView>(this, id) ?: return@run
            id = R.id.ivHp7
            val ivHp7 = ViewBindings.findChildViewById<AppCompatImageView>(this, id) ?: return@run
            id = R.id.ivHpAdd
            val ivHpAdd = ViewBindings.findChildViewById<AppCompatImageView>(this, id) ?: return@run
            id = R.id.tvNewTip
            val tvNewTip = ViewBindings.findChildViewById<TextView>(this, id) ?: return@run
            return@lazy HpBarBinding(
                this, ivHp, ivHp1, ivHp2, ivHp3, ivHp4, ivHp5, ivHp6, ivHp7,
                ivHpAdd, tvNewTip
            )
        }
        throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
    }
    /**
     * The seven per-slot hearts, index 0 to 6. maxHp matches this size, and every slot index used
     * below must stay in that range.
     */
    private val ivHPList by lazy {
        listOf(
            mViewBinding.secondIcon,
            mViewBinding.thirdIcon, mViewBinding.fourthIcon,
            mViewBinding.fifthIcon, mViewBinding.sixthIcon,
            mViewBinding.seventhIcon, mViewBinding.eighthIcon,
        )
    }
    /**
     * Read once at construction. startProgress and resetHp overwrite it before it is used.
     */
    var nowHp = HpController.hp
    val timer = HpTimerTask()
    private var isStarted = false

    private var hpProgressListener: OnHpProgressListener? = null

    private val maxHp = 7

    constructor(context: Context, attrs: AttributeSet?)
            : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, 0)

    init {
        View.inflate(context, R.layout.land_hp_progress_layout, this)
        mViewBinding.firstIcon.setOnClickListener {
            hpProgressListener?.onClick()
        }
        mViewBinding.ninthIcon.setOnClickListener { addHp() }
    }

    fun setOnHpProgressListener(listener: OnHpProgressListener) {
        hpProgressListener = listener
    }

    /**
     * Below the land maximum, the heart at index nowHp-1 animates to full and the last slot
     * animates to empty. At the maximum, only the last slot animates to full; past it, nowHp
     * stays at the maximum and nothing changes. With landMaxHp 5 and nowHp going from 3 to 4,
     * slot 3 fills and slot 4 empties. landMaxHp must be 1 to 7 for these indices to be valid.
     */
    fun addHp() {
        ++nowHp
        val landMaxHp = LandConfig.getLandMaxHp()
        if (nowHp > landMaxHp) {
            nowHp = landMaxHp
            return
        }
        if (nowHp < landMaxHp) {
            ivHPList[nowHp - 1].playHpAnim(true)
            ivHPList[landMaxHp - 1].playHpAnim(false)
        } else {
            ivHPList[landMaxHp - 1].playHpAnim(true)
        }
        HpController.setHp(nowHp)
        // The add button stays visible only while the land maximum is below the seven available
        // slots.
        if (landMaxHp < maxHp) {
            mViewBinding.ninthIcon.visibility = View.VISIBLE
        } else {
            mViewBinding.ninthIcon.visibility = View.INVISIBLE
        }
    }

    fun startProgress() {
        isStarted = true
        val landMaxHp = LandConfig.getLandMaxHp()
        nowHp = HpController.hp
        // Slots at or past the land maximum are removed from layout, and the rest are reset to the
        // empty heart image. With landMaxHp 4, slots 0 to 3 show and slots 4 to 6 are gone.
        for (i in ivHPList.indices.reversed()) {
            val view = ivHPList[i]
            if (i >= landMaxHp) {
                view.visibility = View.GONE
            } else {
                view.visibility = View.VISIBLE
                view.setImageResource(R.drawable.ic_life_4)
            }
        }
        timer.startTimer(580, 10000)
        // An unset flag counts as tutorial mode, which also makes removeHp do nothing.
        if (LandConfig.prefs.readBoolean("land_hp_is_tutorials", true)) {
            mViewBinding.firstIcon.setImageResource(R.drawable.ic_life_3)
            mViewBinding.label.visibility = View.VISIBLE
        } else {
            mViewBinding.firstIcon.setImageResource(R.drawable.ic_life_1)
            mViewBinding.label.visibility = View.INVISIBLE
        }
        if (landMaxHp < maxHp) {
            mViewBinding.ninthIcon.visibility = View.VISIBLE
        } else {
            mViewBinding.ninthIcon.visibility = View.INVISIBLE
        }
    }

    /**
     * Does nothing in tutorial mode or at zero HP. Otherwise the decremented nowHp is the index of
     * the heart to empty: going from 3 to 2 animates slot 2.
     */
    fun removeHp() {
        if (LandConfig.prefs.readBoolean("land_hp_is_tutorials", true)) return
        if (nowHp >= 1) {
            --nowHp
            ivHPList[nowHp].playHpAnim(false)
            HpController.setHp(nowHp)
        }
    }

    /**
     * Refills HP to the land maximum, stores it and redraws the slots the same way startProgress
     * does, then restarts the timer. It does not set isStarted.
     */
    fun resetHp() {
        nowHp = LandConfig.getLandMaxHp()
        HpController.setHp(nowHp)
        for (i in ivHPList.indices.reversed()) {
            val view = ivHPList[i]
            if (i >= nowHp) {
                view.visibility = View.GONE
            } else {
                view.visibility = View.VISIBLE
                view.setImageResource(R.drawable.ic_life_4)
            }
        }
        timer.startTimer(580, 10000)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Before startProgress the timer is left alone. Losing focus stops it, and regaining focus
        // restarts it only if the view is visible.
        if (isStarted) {
            if (hasWindowFocus) {
                if (visibility == View.VISIBLE) {
                    timer.startTimer(580, 10000)
                }
            } else {
                timer.stopTimer()
            }
        }
    }

    // Staggers a delayed task over each heart up to the land's max HP
    private fun playHpWave() {
        val landMaxHp = LandConfig.getLandMaxHp()
        // The delay grows by 90 ms per slot, so with landMaxHp 4 the tasks run at 0, 90, 180 and
        // 270 ms.
        for (i in 0 until landMaxHp) {
            if (i < ivHPList.size) {
                val ivHp = ivHPList[i]
                // what NoWar's TaskRunnable does for its ISLAND_HP_ICON type
                postDelayed({ updateHpIcon(ivHp, i < nowHp) }, i * 90L)
            }
        }
    }

    /**
     * Shrinks the heart linearly to zero and swaps the image while it is at zero scale, then grows
     * it back with an overshoot. True shows the full image and false the empty one.
     */
    private fun ImageView.playHpAnim(isLife: Boolean) {
        animate().scaleX(0f).scaleY(0f).setInterpolator(LinearInterpolator()).animOnEnd {
            visibility = View.VISIBLE
            if (isLife) {
                setImageResource(R.drawable.ic_life_2)
            } else {
                setImageResource(R.drawable.ic_life_4)
            }
            animate().scaleX(1f).scaleY(1f)
                .setInterpolator(OvershootInterpolator(2f)).cleanAnimListener()
        }
    }

    inner class HpTimerTask : BaseTimerTask() {
        override fun run() {
            // post hands the wave to the view's UI thread, where view changes must happen.
            post {
                playHpWave()
            }
        }
    }


    /**
     * Receives taps on the first icon.
     */
    interface OnHpProgressListener {
        fun onClick()
    }
}
