/*
 * Selects a layer row when it is tapped and passes its item to the adapter's listener if the
 * position is within range. It then redraws every row so the highlight moves to the new selection.
 */
package com.dravorio.island.together.dialog

import android.view.View

class LayerItemClickListener(
    val holder: GameLayerDialog.LayerAdapter.LayerViewHolder,
    val adapter: GameLayerDialog.LayerAdapter
) : View.OnClickListener {

    override fun onClick(v: View) {
        val index = holder.adapterPosition
        adapter.selectedPosition = index
        if ((index >= 0) && (index < adapter.layers.size)
            && (adapter.callback != null)
        ) {
            adapter.callback!!.onClick(adapter.layers[index])
        }
        adapter.notifyDataSetChanged()
    }
}
