/*
 * Per-frame listener that writes an Int animator's current value into a TextView through
 * CoinManager.formatCoin. Both mode branches set the same formatted text.
 */
package cn.weltalia.app.no.war.ui

import android.animation.ValueAnimator
import android.widget.TextView

import cn.weltalia.app.no.war.utils.CoinManager

class TextAnimUpdater(private val textView: TextView, private val mode: Int) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            //处理不同类型，对应不同ui
            when (mode) {

                0 -> {
                    // The animator must produce Int values; a Float value would make this cast
                    // throw ClassCastException.
                    textView.setText(CoinManager.formatCoin((animation.animatedValue as Int).toLong()))
                    
                }
                else -> {
                    textView.setText(CoinManager.formatCoin((animation.animatedValue as Int).toLong()))

                }
                
            }

        }
}
