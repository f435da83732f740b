/*
 * Stand-in for com.tjbaobao.framework.base.BaseItemDecoration (tjbaobao framework, served by no registry): item
 * decorations for lists; getLineVerticalDecoration puts a gap of px pixels between the rows of a vertical list.
 */
package com.tjbaobao.framework.base

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

object BaseItemDecoration {
    fun getLineVerticalDecoration(px: Int): RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (parent.getChildAdapterPosition(view) > 0) outRect.top = px
        }
    }
}
