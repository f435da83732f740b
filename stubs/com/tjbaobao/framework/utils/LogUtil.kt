/*
 * Stand-in for com.tjbaobao.framework.utils.LogUtil (tjbaobao framework, served by no registry): logs a caught
 * exception.
 */
package com.tjbaobao.framework.utils

import android.util.Log

object LogUtil {
    fun exception(e: Throwable) {
        Log.e("TJFramework", e.toString(), e)
    }
}
