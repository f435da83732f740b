/*
 * Stand-in for com.tjbaobao.framework.listener.OnTJHolderItemClickListener (tjbaobao framework, served by no
 * registry): a tap on a view of a BaseRecyclerAdapter row, with the row's item and position.
 */
package com.tjbaobao.framework.listener

import android.view.View

interface OnTJHolderItemClickListener<T> {
    fun onClick(view: View, info: T, pos: Int)
}
