/*
 * Stand-in for com.tjbaobao.framework.ui.BaseTitleBar (tjbaobao framework, served by no registry): the title bar
 * view that TJActivity hands to onInitTitleBar.
 */
package com.tjbaobao.framework.ui

import android.content.Context
import android.widget.LinearLayout

class BaseTitleBar(context: Context) : LinearLayout(context)
