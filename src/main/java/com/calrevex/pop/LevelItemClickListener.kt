/*
 * Forwards a row click to the adapter's listener with that row's LevelInfo; nothing happens while
 * no listener is set.
 */
package com.calrevex.pop

import android.view.View

class LevelItemClickListener(private val holder: LevelListAdapter.LevelViewHolder, private val adapter: LevelListAdapter) : View.OnClickListener {
    override fun onClick(v: View) {
        // The position is read at click time, so a recycled holder reports its current row.
        val index = holder.adapterPosition
        if (index < 0) return
        val clickListener = adapter.clickListener
        clickListener?.onClick(adapter.levels[index])
    }
}
