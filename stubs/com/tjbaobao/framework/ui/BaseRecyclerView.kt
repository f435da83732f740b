/*
 * Stand-in for com.tjbaobao.framework.ui.BaseRecyclerView (tjbaobao framework, served by no registry): a
 * RecyclerView that toListView() makes a vertical list, and the holder type of BaseRecyclerAdapter.
 */
package com.tjbaobao.framework.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class BaseRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    fun toListView() {
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    /** BaseRecyclerAdapter calls onInitView once the holder is made. */
    abstract class BaseViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        abstract fun onInitView(v: View?)
    }
}
