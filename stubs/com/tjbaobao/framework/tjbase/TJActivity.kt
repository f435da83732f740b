/*
 * Stand-in for com.tjbaobao.framework.tjbase.TJActivity (tjbaobao framework, served by no registry): an activity
 * whose onCreate runs onInitValues, onInitTitleBar, onInitView and onLoadData in that order.
 */
package com.tjbaobao.framework.tjbase

import android.os.Bundle
import com.tjbaobao.framework.base.BaseActivity
import com.tjbaobao.framework.ui.BaseTitleBar

abstract class TJActivity : BaseActivity() {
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
