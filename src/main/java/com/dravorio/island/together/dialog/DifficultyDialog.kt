/*
 * Shows a modal list of difficulty items in which exactly one row, the one at the shared
 * selectedIndex, is marked. Each show() attaches the layout manager, adapter and cancel button,
 * refreshes the rows and scrolls toward the current selection. Tapping a row writes its position
 * into selectedIndex and rebinds every row, so the mark moves to the tapped row. Because back
 * presses and outside taps are disabled, the cancel button is the only way to close it.
 */
package com.dravorio.island.together.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.weltalia.page.BasePageActivity
import com.weltalia.page.dialog.PageDialog
import com.dravorio.island.together.mi.R
import model.DifficultyItem

class DifficultyDialog(
    pageActivity: BasePageActivity,
    var selectedIndex: Int,
    list: List<DifficultyItem>
) : PageDialog(pageActivity, R.layout.land_dialog_difficulty) {

    interface DifficultyCallback {
    }

    /**
     * Looked up lazily on first access, so findViewById runs on the first show() at the earliest;
     * the !! throws if the layout lacks this id.
     */
    private val recyclerView by lazy { findViewById(R.id.recyclerView)!! as RecyclerView }
    private val cancelButton by lazy { findViewById(R.id.btCancel)!! }
    private val adapter = Adapter(list)

    var callback :DifficultyCallback? =null
    override fun initConfig() {
        cancelable = false
        canceledOnTouchOutside = false
    }

    override fun show() : PageDialog{
        recyclerView.layoutManager = LinearLayoutManager(getContext())
        recyclerView.adapter = adapter
        cancelButton.setOnClickListener {
            dismiss()
        }
        // Rebinds all rows so the marker reflects selectedIndex as it stands now, even if a caller
        // changed it between two shows.
        adapter.notifyDataSetChanged()
        recyclerView.smoothScrollToPosition(selectedIndex)
        super.show()
        return this
    }

    inner class Adapter(val items: List<DifficultyItem>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as Holder
            val item = items[position]
            holder.textView.text = item.title
            // With selectedIndex 2, only row 2 shows the image and the selected state; every other
            // row is reset explicitly because recycled holders keep their old state.
            if(position==selectedIndex){
                holder.imageView.visibility=View.VISIBLE
                holder.itemView.isSelected=true
            }else{
                // INVISIBLE rather than GONE keeps the image's space, so titles stay aligned
                // whether or not a row is marked.
                holder.imageView.visibility=View.INVISIBLE
                holder.itemView.isSelected=false
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
                : RecyclerView.ViewHolder {
            return Holder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.land_dialog_diffculty_item_layout, parent, false)
            )
        }

        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val textView by lazy { itemView.findViewById<TextView>(R.id.tvText) }
            val imageView by lazy { itemView.findViewById<ImageView>(R.id.ivImage) }
            init {
                itemView.setOnClickListener {
                    // Mark the tapped row as the selected difficulty
                    selectedIndex = adapterPosition
                    // A full rebind is needed because the previously marked row must also be
                    // cleared, not only the tapped one.
                    this@Adapter.notifyDataSetChanged()
                }
            }
        }

    }
}
