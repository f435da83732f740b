/*
 * Stand-in for com.tjbaobao.framework.utils.DeviceUtil (tjbaobao framework, served by no registry): the app version,
 * phone brand and model, and screen size in pixels.
 */
package com.tjbaobao.framework.utils

import android.os.Build
import com.tjbaobao.framework.base.BaseApplication

object DeviceUtil {
    fun getAppVersion(): String {
        val context = BaseApplication.context
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    fun getPhoneType(): String = Build.BRAND

    fun getPhoneModel(): String = Build.MODEL

    fun getScreenWidth(): Int = BaseApplication.context.resources.displayMetrics.widthPixels

    fun getScreenHeight(): Int = BaseApplication.context.resources.displayMetrics.heightPixels
}
