/*
 * Animates the tutorial hand image inside TutorialsLayout, either scaling it or sliding it
 * sideways by the animator's current float, depending on type.
 */
package cn.weltalia.app.no.war.ui

import android.animation.ValueAnimator
import androidx.appcompat.widget.AppCompatImageView
import com.dravorio.island.together.mi.R

class TutorialsUpdateListener(val layout: TutorialsLayout, private val type:Int) : ValueAnimator.AnimatorUpdateListener{
    companion object{
        /** 更新手放大动画 */
        const val HAND_SCALE = 0
        /** 更新左右移动动画 */
        const val HAND_TRANSITION=1

    }
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when(type){
            HAND_SCALE->{
                // The hand is looked up by id on every frame. scaleX and scaleY get the same
                // value, so it grows evenly; for example, 1.2 enlarges it by a fifth in both
                // directions.
                layout.findViewById<AppCompatImageView>(R.id.ivHand).apply {
                    scaleX = animation.animatedValue as Float
                    scaleY = animation.animatedValue as Float
                }
            }
            else->{
                // Any type other than HAND_SCALE moves the hand horizontally, using the value as a
                // translationX offset.
                layout.findViewById<AppCompatImageView>(R.id.ivHand).apply {
                    translationX = animation.animatedValue as Float
                }
            }
        }

    }
}
