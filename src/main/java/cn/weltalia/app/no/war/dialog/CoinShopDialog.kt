/*
 * Coin shop dialog built on BaseDialog from its own layout. It registers the two buy buttons for
 * click handling. After the base view setup, it applies Tools.setOnclickBackground with false to
 * both buttons and the close icon.
 */
package cn.weltalia.app.no.war.dialog

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import cn.weltalia.app.no.war.NoWarActivity

import com.dravorio.island.together.mi.R
import com.tjbaobao.framework.utils.Tools

class CoinShopDialog(context: NoWarActivity) :
    BaseDialog(context, R.layout.dialog_index_coin_shop_v2_layout) {
    override fun onInitClick(): IntArray? {
        return intArrayOf(
            R.id.tvBuy1, R.id.tvBuy2
        )
    }

    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        Tools.setOnclickBackground(findViewById<TextView>(R.id.tvBuy1), false)
        Tools.setOnclickBackground(findViewById<TextView>(R.id.tvBuy2), false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.fw_dialog_win_bt_close), false)
    }
}
