/*
 * Shows the coin counter and animates it from the value currently displayed to a new total. The
 * TextView is found once through getCoinView and cached. setCoin reads its text back as the
 * starting point, so the display itself is the only record of the previous value.
 */
package cn.weltalia.app.no.war.ui

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.weltalia.app.no.war.utils.CoinManager

import com.dravorio.island.together.mi.R

import java.util.LinkedHashMap

class GameCoinLayout : LinearLayout {

    companion object {
        private const val DEFAULT_COIN = 0;
    }

    private val viewCache: LinkedHashMap<Int, View> = LinkedHashMap()

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet, 0)

    init {
        inflate(getContext(), R.layout.game_coin_anim_layout, this)
    }

    fun getCoinView(): View? {
        val key = R.id.tvCoin
        if (viewCache[key] == null) {
            val value = findViewById<View>(R.id.tvCoin)
            if (value != null) {
                viewCache[key] = value
            }
        }
        return viewCache[key]

    }

    var animator: ValueAnimator? = null


    fun setCoin(coin: Long) {
        val coinView = getCoinView() as TextView
        var startCoin: Int = DEFAULT_COIN
        try {
            // Text such as 12k becomes 12000; text that fails to parse, such as 1.5k, leaves the
            // start at 0.
            startCoin = if (coinView.text.contains("k")) {
                "${coinView?.text}".replace("k", "").toInt() * 1000
            } else "${coinView?.text}".toInt()
        } catch (e: Exception) {

        }
        // Cancels a running animation so two animators never write the same TextView.
        animator?.cancel()
        animator = ValueAnimator.ofInt(startCoin, coin.toInt()).apply {
            duration = 128
            addUpdateListener {
                coinView.text = CoinManager.formatCoin((it.animatedValue as Int).toLong())
            }
            start()
        }
    }


}
