/*
 * Shows a full-screen, non-cancelable level-complete dialog. The constructor picks the title and
 * extra-steps button from starCount and wires both buttons to caller-assigned callbacks. show()
 * hides the stars, chooses lit or unlit images and starts their pop-in animations before the
 * dialog appears. starCount is fixed, so one instance always shows the same result.
 */
package com.calrevex.pop

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.dravorio.island.together.mi.R
import java.util.Locale

class CompleteDialog2(context: Context, private val starCount: Int) : Dialog(context, R.style.AppGameDialog) {

    /**
     * These lazy views are resolved on first read, which has to come after setContentView in init,
     * or findViewById finds nothing.
     */
    private val tvTitle: TextView by lazy { findViewById(R.id.tvTitle) }
    private val btNext: View by lazy { findViewById(R.id.btCountinue) }
    private val btStep: View by lazy { findViewById(R.id.btStep) }
    private val star1: ImageView by lazy { findViewById(R.id.ivStar1) }
    private val star2: ImageView by lazy { findViewById(R.id.ivStar2) }
    private val star3: ImageView by lazy { findViewById(R.id.ivStar3) }
    /**
     * Both callbacks default to doing nothing, so a click before the caller assigns them is
     * ignored.
     */
    var onNextListener: () -> Unit = {}
    var onStepListener: () -> Unit = {}

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.complete_dialog_layout, null)
        setContentView(view)
        setCancelable(false)
        // Only a three-star result hides the extra-steps button; 0, 1, 2 or any other value shows
        // it.
        if (starCount == 3) {
            btStep.visibility = View.GONE
            tvTitle.text = "完美通关"
        } else {
            tvTitle.text = "就差一点点了"
            btStep.visibility = View.VISIBLE
        }
        val tvStep: TextView = findViewById(R.id.tvStep)
        tvStep.text = String.format(Locale.getDefault(), "增加步数x%d", 3)
        btNext.setOnClickListener { onNextListener.invoke() }
        btStep.setOnClickListener { onStepListener.invoke() }

        // The changed attributes are assigned back so the window takes the full-screen size.
        val lp: WindowManager.LayoutParams? = window!!.attributes
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window!!.attributes = lp
    }

    override fun show() {
        // Alpha and scale are reset to 0 on every show, so showing the same dialog again replays
        // the pop-in from hidden.
        star1.alpha = 0f
        star2.alpha = 0f
        star3.alpha = 0f

        star1.scaleX = 0f
        star2.scaleX = 0f
        star3.scaleX = 0f

        star1.scaleY = 0f
        star2.scaleY = 0f
        star3.scaleY = 0f

        // starCount lights that many stars from the left, e.g. 2 lights star1 and star2; a value
        // outside 0..3 matches no branch and leaves the images as they were.
        when (starCount) {
            0 -> {
                star1.setImageResource(R.drawable.num_pop_image_list_item_star_off)
                star2.setImageResource(R.drawable.num_pop_image_list_item_star_off)
                star3.setImageResource(R.drawable.num_pop_image_list_item_star_off)
            }
            1 -> {
                star1.setImageResource(R.drawable.num_pop_image_list_item_star_on)
                star2.setImageResource(R.drawable.num_pop_image_list_item_star_off)
                star3.setImageResource(R.drawable.num_pop_image_list_item_star_off)
            }
            2 -> {
                star1.setImageResource(R.drawable.num_pop_image_list_item_star_on)
                star2.setImageResource(R.drawable.num_pop_image_list_item_star_on)
                star3.setImageResource(R.drawable.num_pop_image_list_item_star_off)
            }
            3 -> {
                star1.setImageResource(R.drawable.num_pop_image_list_item_star_on)
                star2.setImageResource(R.drawable.num_pop_image_list_item_star_on)
                star3.setImageResource(R.drawable.num_pop_image_list_item_star_on)
            }
        }

        // Each animation starts by itself, runs 380 ms and overshoots its target; star2 ends at
        // 1.5 times its size, the others at 1.
        star1.animate()
            .setDuration(380)
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setInterpolator(OvershootInterpolator())

        star2.animate()
            .setDuration(380)
            .alpha(1f)
            .scaleX(1.5f)
            .scaleY(1.5f)
            .setInterpolator(OvershootInterpolator())

        star3.animate()
            .setDuration(380)
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setInterpolator(OvershootInterpolator())

        super.show()

    }
}
