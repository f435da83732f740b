/*
 * Stand-in for com.tjbaobao.framework.utils.FileUtil (tjbaobao framework, served by no registry): reads a stream as
 * text and copies a stream to a file.
 */
package com.tjbaobao.framework.utils

import java.io.File
import java.io.InputStream

object FileUtil {
    object Reader {
        fun readToText(input: InputStream): String = input.bufferedReader().use { it.readText() }
    }

    /** Copies [input] to [path], making its folders; false when there is no input or the copy fails. */
    fun copyFile(input: InputStream?, path: String): Boolean {
        if (input == null) return false
        return try {
            val file = File(path)
            file.parentFile?.mkdirs()
            input.use { from -> file.outputStream().use { from.copyTo(it) } }
            true
        } catch (e: Exception) {
            LogUtil.exception(e)
            false
        }
    }
}
