/*
 * RecyclerView adapter for the levels of one type, where each cell shows a done image, a lock or
 * the level number. onBindViewHolder picks the look from the item and from LevelRepository's max
 * level for type. It also attaches a click listener that reports the item through listener, which
 * is read at click time, so it can be set after binding.
 */
package app.levels

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import env.AppEnv
import app.game.LevelRepository
import app.model.LevelInfo
import com.dravorio.island.together.mi.R
import com.dravorio.island.together.theme.AppTheme
import java.util.Locale

class LevelAdapter(
    val type: String,
    val items: List<LevelInfo>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /** 外部通过设置 listener 接收关卡点击事件。 */
    var listener: LevelSelectionCallback? = null
    /**
     * When false, no level is ever shown locked.
     */
    var lockEnabled: Boolean = true

    interface LevelSelectionCallback {
        fun onLevelClick(info: LevelInfo)
    }

    inner class LevelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvText: TextView = itemView.findViewById(R.id.tvText)
        val ivIsComplete: ImageView = itemView.findViewById(R.id.ivIsComplete)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.land_levels_page_item_layout, parent, false)
        return LevelViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates LevelViewHolder.
        val levelViewHolder = holder as LevelViewHolder
        val info = items[position]
        val level = info.index

        // Completed levels always show the done image, whatever the lock state, and their text
        // colour is left as it was.
        if (info.isComplete) {
            levelViewHolder.ivIsComplete.visibility = View.VISIBLE
            levelViewHolder.tvText.visibility = View.GONE
            levelViewHolder.ivIsComplete.setImageResource(R.drawable.land_levels_right)
        } else {
            // A level is locked only when locking is on, the version code is above 130301 and the
            // level is past the stored max; with max 4, level 5 is locked but level 4 is not.
            if (lockEnabled && AppEnv.appInfo.versionCode > 130301 && LevelRepository.getMaxLevel(type) < level) {
                levelViewHolder.ivIsComplete.visibility = View.VISIBLE
                levelViewHolder.tvText.visibility = View.GONE
                levelViewHolder.ivIsComplete.setImageResource(R.drawable.land_ic_lock)
            } else {
                levelViewHolder.ivIsComplete.visibility = View.GONE
                levelViewHolder.tvText.visibility = View.VISIBLE
                // Levels are 0-based, so level 6 shows as 007.
                levelViewHolder.tvText.text = String.format(Locale.getDefault(), "%03d", level + 1)
            }
            levelViewHolder.tvText.setTextColor(AppTheme.currentTheme.base.color)
        }

        // A new listener is set on every bind, so a recycled view reports its current item.
        levelViewHolder.itemView.setOnClickListener(LevelItemClickListener(this, position, info))
    }

    override fun getItemCount(): Int = items.size
}
