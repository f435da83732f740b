/*
 * Stand-in for com.tjbaobao.framework.base.BaseRecyclerAdapter (tjbaobao framework, served by no registry): binds
 * each item of its list to a holder made from its item layout, and reports taps on the row views registered with
 * setOnTJHolderItemIdClickListener.
 */
package com.tjbaobao.framework.base

import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tjbaobao.framework.listener.OnTJHolderItemClickListener
import com.tjbaobao.framework.ui.BaseRecyclerView

abstract class BaseRecyclerAdapter(private val list: List<*>, private val itemLayoutId: Int) :
    RecyclerView.Adapter<BaseRecyclerView.BaseViewHolder>() {
    private val itemClickListeners = HashMap<Int, OnTJHolderItemClickListener<Any?>>()

    abstract fun onBindViewHolder(holder: BaseRecyclerView.BaseViewHolder, data: Any?, position: Int)

    abstract fun onGetHolder(v: View, type: Int): BaseRecyclerView.BaseViewHolder

    @Suppress("UNCHECKED_CAST")
    fun <T> setOnTJHolderItemIdClickListener(listener: OnTJHolderItemClickListener<T>, viewId: Int) {
        itemClickListeners[viewId] = listener as OnTJHolderItemClickListener<Any?>
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerView.BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(itemLayoutId, parent, false)
        return onGetHolder(view, viewType).also { it.onInitView(view) }
    }

    override fun onBindViewHolder(holder: BaseRecyclerView.BaseViewHolder, position: Int) {
        val data = list[position]
        for ((viewId, listener) in itemClickListeners) {
            holder.itemView.findViewById<View>(viewId)?.setOnClickListener { listener.onClick(it, data, position) }
        }
        onBindViewHolder(holder, data, position)
    }

    companion object {
        /** Message callback for an adapter's handler: an adapter consumes no message of its own. */
        fun onHandlerMessage(adapter: BaseRecyclerAdapter, msg: Message): Boolean = false
    }
}
