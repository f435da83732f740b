/*
 * Stand-in for com.tjbaobao.framework.utils.ConstantUtil (tjbaobao framework, served by no registry): the app's
 * folders under its files dir, each path ending in "/".
 */
package com.tjbaobao.framework.utils

import com.tjbaobao.framework.base.BaseApplication
import java.io.File

object ConstantUtil {
    fun getFilesPath(): String = BaseApplication.context.filesDir.absolutePath + "/"

    fun getImageFilesPath(): String = File(getFilesPath(), "image").apply { mkdirs() }.absolutePath + "/"
}
