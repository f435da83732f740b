package app.levels

import android.view.View
import app.model.LevelInfo

/**
 * Passes a level cell's click, with its LevelInfo, to the adapter's listener, if one is set.
 */
class LevelItemClickListener(
    private val adapter: LevelAdapter,
    position: Int,
    private val info: LevelInfo
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.listener?.onLevelClick(info)
    }
}
