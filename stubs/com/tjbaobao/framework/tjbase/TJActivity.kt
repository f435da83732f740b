/*
 * Stand-in for com.tjbaobao.framework.tjbase.TJActivity (tjbaobao framework, served by no registry): an activity
 * whose onCreate runs onInitValues, onInitTitleBar, onInitView and onLoadData in that order.
 */
package com.tjbaobao.framework.tjbase

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.tjbaobao.framework.base.BaseActivity
import com.tjbaobao.framework.ui.BaseTitleBar

abstract class TJActivity : BaseActivity() {
    /** The main-thread handler the activity posts its delayed work to. */
    val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onInitValues(savedInstanceState)
        onInitTitleBar(BaseTitleBar(this))
        onInitView()
        onLoadData()
    }

    abstract fun onInitValues(savedInstanceState: Bundle?)
    abstract fun onInitTitleBar(titleBar: BaseTitleBar)
    abstract fun onInitView()
    abstract fun onLoadData()
}
