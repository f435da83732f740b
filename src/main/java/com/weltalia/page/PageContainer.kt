/*
 * Wraps a given ViewGroup as a full-size child of a FrameLayout. decorView refers to that same
 * group, and content is swapped into it. Each setContentView clears it first, so it holds at most
 * one content view.
 */
package com.weltalia.page

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

open class PageContainer(val layout: ViewGroup) : FrameLayout(layout.context) {
    val decorView: ViewGroup = layout

    /** The content view last set, the root of its inflated layout. */
    val layoutActivity: View get() = decorView.getChildAt(0)

    open fun setContentView(view: View) {
        decorView.removeAllViews()
        decorView.addView(view)
    }

    open fun setContentView(layoutId: Int) {
        decorView.removeAllViews()
        // Inflating with a null root drops the XML root's layout params, so addView applies the
        // group's defaults.
        decorView.addView(
            LayoutInflater.from(layout.context).inflate(layoutId, null, false)
        )
    }

    /**
     * Runs after decorView is set; the wrapped layout fills this container.
     */
    init {
        addView(layout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
