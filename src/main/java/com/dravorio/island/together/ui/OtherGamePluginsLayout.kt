/*
 * Inflates a container layout and fills its llPlugins list with one row per game entry, each row
 * showing an icon, a title and a start control. The constructor must inflate the container before
 * adding the three fixed entries, because llPlugins is looked up inside that inflated layout. Each
 * start control's click goes to a DialogClickHandler built from this layout, the entry and the
 * value 5.
 */
package com.dravorio.island.together.ui

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import cn.weltalia.app.no.war.NoWarActivity
import com.app.brain.num.match.NumberMatchActivity
import com.app.brain.num.match.dialog.DialogClickHandler
import com.calrevex.pop.NumPopGameActivity
import com.dravorio.island.together.mi.R

class OtherGamePluginsLayout : FrameLayout {
    /**
     * Resolved on first use, so it must not be read before the container layout has been inflated
     * in the constructor.
     */
    private val llPlugins: LinearLayoutCompat by lazy { findViewById<LinearLayoutCompat>(R.id.llPlugins) }

    constructor(context: Context, attributes: AttributeSet?) : super(context, attributes, 0) {
        inflate(context, R.layout.land_view_other_game_plugins, this)

        addPlugin(PluginInfo("数字消除术", R.drawable.nm_img_icon, NumberMatchActivity::class.java))
        addPlugin(PluginInfo("数字消消消", R.drawable.nm_img_num_pop, NumPopGameActivity::class.java))
        addPlugin(PluginInfo("消灭数独", R.drawable.nm_img_war_game, NoWarActivity::class.java))
    }

    fun addPlugin(plugin: PluginInfo) {
        // Inflated without a parent, so the item root's XML layout attributes are dropped and
        // llPlugins gives the row default layout params when it is added.
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.land_view_other_game_plugins_item, null)
        val ivIcon = itemView.findViewById<ImageView>(R.id.ivIcon)
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        val tvBegin = itemView.findViewById<View>(R.id.tvBegin)

        ivIcon.setImageResource(plugin.iconRes)
        tvName.text = plugin.title
        tvBegin.setOnClickListener(DialogClickHandler(this, plugin.activity, 5))

        llPlugins.addView(itemView)
    }

    /**
     * Holds the title, icon drawable resource and Activity class for one entry; here the class is
     * only passed on to the click handler.
     */
    class PluginInfo(
        val title: String,
        val iconRes: Int,
        val activity: Class<out Activity>
    )
}
