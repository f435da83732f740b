/*
 * Binds the level list to a RecyclerView, one row per LevelInfo, showing a two-digit level number
 * and up to three lit stars. Each view holder looks up its views once and attaches a
 * LevelItemClickListener at creation. That listener resolves the clicked row and passes its
 * LevelInfo to clickListener.
 */
package com.calrevex.pop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravorio.island.together.mi.R
import java.util.Locale

class LevelListAdapter(val levels: List<LevelInfo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set by the owner; while it is null, row clicks are ignored.
     */
    var clickListener: OnLevelClickListener? = null

    override fun getItemCount(): Int {
        return levels.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as LevelViewHolder
        // The label comes from the row position, not from LevelInfo.level: position 0 shows 01,
        // position 69 shows 70, and 100 or more shows all digits.
        vh.levelText.text = String.format(Locale.getDefault(), "%02d", position + 1)
        val levelInfo = levels[position]
        val star3: ImageView = vh.star3
        val star2: ImageView = vh.star2
        val star1: ImageView = vh.star1
        // starNum lights that many stars from the left; 0, a negative value or anything above 3
        // shows all three unlit. Every branch sets all three images, so a recycled row never keeps
        // a previous row's stars.
        if (levelInfo.starNum == 3) {
            star1.setImageResource(R.drawable.num_pop_image_list_item_star_on)
            star2.setImageResource(R.drawable.num_pop_image_list_item_star_on)
            star3.setImageResource(R.drawable.num_pop_image_list_item_star_on)
        } else if (levelInfo.starNum == 2) {
            star1.setImageResource(R.drawable.num_pop_image_list_item_star_on)
            star2.setImageResource(R.drawable.num_pop_image_list_item_star_on)
            star3.setImageResource(R.drawable.num_pop_image_list_item_star_off)
        } else if (levelInfo.starNum == 1) {
            star1.setImageResource(R.drawable.num_pop_image_list_item_star_on)
            star2.setImageResource(R.drawable.num_pop_image_list_item_star_off)
            star3.setImageResource(R.drawable.num_pop_image_list_item_star_off)
        } else {
            star1.setImageResource(R.drawable.num_pop_image_list_item_star_off)
            star2.setImageResource(R.drawable.num_pop_image_list_item_star_off)
            star3.setImageResource(R.drawable.num_pop_image_list_item_star_off)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.level_list_item_layout, null)
        return LevelViewHolder(view)
    }

    inner class LevelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val levelText : TextView = itemView.findViewById(R.id.tvLevel)

        val star1 : ImageView = itemView.findViewById(R.id.ivStar1)

        val star2 : ImageView = itemView.findViewById(R.id.ivStar2)

        val star3 : ImageView = itemView.findViewById(R.id.ivStar3)

        init {
            // The listener is attached once per holder rather than on each bind, because it reads
            // the position only when clicked.
            itemView.setOnClickListener(LevelItemClickListener(this, this@LevelListAdapter))
        }

    }

    interface OnLevelClickListener {
        fun onClick(levelInfo: LevelInfo)
    }

}
