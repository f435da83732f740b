/*
 * Shows the player's place in the level sequence as three numbers (previous, current and next)
 * and, when no base level is next, a row of three difficulty-type images. All values are read from
 * LevelManager and AppConfigUtil in updateLevelViews. That method runs at construction and each
 * time the window regains focus. After it runs, onWindowFocusChanged may fade in a bouncing tip
 * over the type row, and losing focus cancels the bounce.
 */
package cn.weltalia.app.no.war.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import cn.weltalia.app.no.war.utils.AppConfigUtil
import cn.weltalia.app.no.war.utils.LevelManager
import com.makeramen.roundedimageview.RoundedImageView
import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.utils.onEnd

class LevelPositionLayout(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
) : ConstraintLayout(context, attrs, 0) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    companion object {
        private const val ZERO = 0
    }

    private val viewCache = mutableMapOf<Int, View?>()
    /**
     * Lazy so the animator is built only after inflation, when the tip view can be found. The
     * bounce moves it 10 px above its resting place and back.
     */
    private val translateAnimLazy = lazy {
        ObjectAnimator.ofFloat(findCachedView(R.id.tvLevelTypeTip) as TextView, "translationY", -10f, 0f)
    }
    private val translateAnimation: ObjectAnimator by translateAnimLazy

    init {
        inflate(getContext(), R.layout.index_level_position_layout, this)

        // Runs before the click listeners are set, so the numbers and images are already filled
        // in.
        updateLevelViews()

        (findCachedView(R.id.ivLevelType1) as RoundedImageView).setOnClickListener(LevelPositionClickListener(this, ZERO))
        (findCachedView(R.id.ivLevelType2) as RoundedImageView).setOnClickListener(LevelPositionClickListener(this, ZERO + 1))
        (findCachedView(R.id.ivLevelType3) as RoundedImageView).setOnClickListener(LevelPositionClickListener(this, ZERO + 2))
    }
    
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    fun updateLevelViews() {
        // The layout editor's preview has no game data, so this stops before any LevelManager
        // call.
        if (isInEditMode) return
        val nowPosition = LevelManager.getCurrentIndex()
        // At position 0 the previous-level box is made INVISIBLE but still keeps its space, and
        // its text is still set to "0".
        if (nowPosition == 0) {
            (findCachedView(R.id.llPosition1) as LinearLayoutCompat).visibility = View.INVISIBLE
        } else {
            (findCachedView(R.id.llPosition1) as LinearLayoutCompat).visibility = View.VISIBLE
        }
        (findCachedView(R.id.tvLevelPosition1) as TextView).text = nowPosition.toString()
        (findCachedView(R.id.tvLevelPosition2) as TextView).text = (nowPosition + 1).toString()
        (findCachedView(R.id.tvLevelPosition3) as TextView).text = (nowPosition + 2).toString()
        (findCachedView(R.id.tvLevelTypeTip) as TextView).visibility = View.INVISIBLE
        
        // Read before the branch, though only the branch without a next base level uses it.
        val type = LevelManager.getCurrentType()
        // While a base level is next, the type row is GONE and the current number uses the
        // ic_checkpoint_2 background.
        if (LevelManager.hasNextBaseLevel()) {
            // 隐藏关卡类型
            (findCachedView(R.id.llLevelType) as LinearLayoutCompat).visibility = View.GONE
            (findCachedView(R.id.tvLevelPosition2) as TextView).setBackgroundResource(R.drawable.ic_checkpoint_2)
        } else {
            (findCachedView(R.id.llLevelType) as LinearLayoutCompat).visibility = View.VISIBLE
            // Each type chooses a different combination of the three difficulty images and a
            // checkpoint background. A value other than 1, 2 or 3 leaves the images from the
            // previous call unchanged.
            when (type) {
                1 -> {
                    (findCachedView(R.id.ivLevelType1) as RoundedImageView).setImageResource(R.drawable.img_difficulty_1_2)
                    (findCachedView(R.id.ivLevelType2) as RoundedImageView).setImageResource(R.drawable.img_difficulty_2_1)
                    (findCachedView(R.id.ivLevelType3) as RoundedImageView).setImageResource(R.drawable.img_difficulty_3_3)
                    (findCachedView(R.id.tvLevelPosition2) as TextView).setBackgroundResource(R.drawable.ic_checkpoint_2)
                }

                2 -> {
                    (findCachedView(R.id.ivLevelType1) as RoundedImageView).setImageResource(R.drawable.img_difficulty_1_1)
                    (findCachedView(R.id.ivLevelType2) as RoundedImageView).setImageResource(R.drawable.img_difficulty_2_2)
                    (findCachedView(R.id.ivLevelType3) as RoundedImageView).setImageResource(R.drawable.img_difficulty_3_3)
                    (findCachedView(R.id.tvLevelPosition2) as TextView).setBackgroundResource(R.drawable.ic_checkpoint_3)
                }

                3 -> {
                    (findCachedView(R.id.ivLevelType1) as RoundedImageView).setImageResource(R.drawable.img_difficulty_1_1)
                    (findCachedView(R.id.ivLevelType2) as RoundedImageView).setImageResource(R.drawable.img_difficulty_2_1)
                    (findCachedView(R.id.ivLevelType3) as RoundedImageView).setImageResource(R.drawable.img_difficulty_3_2)
                    (findCachedView(R.id.tvLevelPosition2) as TextView).setBackgroundResource(R.drawable.ic_checkpoint_red)
                }
            }
            // When the tip flag is off, the tip stays hidden and any running bounce is stopped.
            if (!AppConfigUtil.CAN_SHOW_LEVEL_TYPE_TIP.value<Boolean>()) {
                (findCachedView(R.id.tvLevelTypeTip) as TextView).visibility = View.INVISIBLE
                if (translateAnimation.isRunning) {
                    translateAnimation.cancel()
                }
            }
        }

    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            // Refreshing first resets the tip to INVISIBLE, so the code below decides whether it
            // appears again.
            updateLevelViews()
            // The tip is only offered while the type row is visible, that is, when no base level
            // is next.
            if (!LevelManager.hasNextBaseLevel()) {
                if (AppConfigUtil.CAN_SHOW_LEVEL_TYPE_TIP.value()) {
                    (findCachedView(R.id.tvLevelTypeTip) as TextView).visibility = View.VISIBLE
                    (findCachedView(R.id.tvLevelTypeTip) as TextView).alpha = 0f
                    (findCachedView(R.id.tvLevelTypeTip) as TextView).animate().alpha(1f)

                    // Cancelling first lets the bounce restart from its beginning with the new
                    // settings.
                    if (translateAnimation.isRunning) {
                        translateAnimation.cancel()
                    }
                    translateAnimation.duration = 520
                    // Thirty repeats mean 31 runs of 520 ms, about 16.1 s of bouncing, with
                    // REVERSE making each run go back the way the previous one came.
                    translateAnimation.repeatCount = 30
                    translateAnimation.repeatMode = ValueAnimator.REVERSE
                    translateAnimation.interpolator = OvershootInterpolator()
                    translateAnimation.removeAllListeners()
                    // When the bounce ends, the tip fades out instead of disappearing at once.
                    translateAnimation.onEnd {
                        (findCachedView(R.id.tvLevelTypeTip) as TextView).animate().alpha(0f)
                    }
                    translateAnimation.start()
                }
            }
        } else {
            // Losing focus stops the bounce. The lazy animator is created here if it did not exist
            // yet.
            translateAnimation.cancel()
        }
    }

}
