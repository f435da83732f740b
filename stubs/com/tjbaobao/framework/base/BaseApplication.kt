/*
 * Stand-in for com.tjbaobao.framework.base.BaseApplication (tjbaobao framework, served by no registry): keeps the
 * application that App hands to init, for the framework parts that need a context.
 */
package com.tjbaobao.framework.base

import android.app.Application
import android.content.Context

object BaseApplication {
    lateinit var context: Context
        private set

    fun init(application: Application) {
        context = application
    }
}
