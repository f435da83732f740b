/*
 * As a Runnable, checks a name in one of two modes. Mode 0 copies the bundled "china.bytes" asset
 * into app storage on first use. It then tests substrings of length 2 and up against the file's
 * lines through NickCheckLambda instances that share one BooleanRef. The callback receives false
 * once any substring matches. Any other mode passes the name and callback to NameCheckGuard.
 */
package com.app.brain.num.match.utils

import android.os.Build
import com.app.common.utils.NameCheckGuard
import config.ConfigReader
import env.AppEnv
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import kotlin.jvm.internal.Ref

internal class NameCheckTask(
    private val mode: Int,
    private val name: String?,
    private val callback: (Boolean) -> Unit?
) : Runnable {
    override fun run() {
        if (mode == 0) {
            val path = AppEnv.getContext().filesDir.absolutePath + java.io.File.separator + "china.bytes"
            val f = File(path)
            if (!f.exists()) {
                val io = AppEnv.getContext().getAssets().open("china.bytes")
                val os = f.outputStream()
                // API 29 and later use copyTo; older versions copy in 4096-byte chunks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    io.use { input -> os.use { input.copyTo(it) } }
                } else {
                    try {
                        var c: Int
                        val buffer = ByteArray(4096)
                        c = io.read(buffer)
                        while (c > 0) {
                            os.write(buffer, 0, c)
                            c = io.read(buffer)
                        }

                        os.flush()
                        io.close()
                        os.close()
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            // If the copy left no file, neither the callback nor the running-flag reset happens.
            if (f.exists()) {
                val result = Ref.BooleanRef()
                result.element = true
                // A null name throws here. For "abcd", i=2 checks ab, bc, cd and the tail d; i=3
                // checks abc, bcd and the tail cd; i=4 checks abcd and the tail bcd.
                for (i in 2..name!!.length) {
                    val check = NickCheckLambda(path, result)
                    for (a in 0 until name.length) {
                        val next = a + i
                        // the remaining tail is checked once and ends this pass
                        if (next > name.length) {
                            // The return value is ignored, but a match still clears result, so the
                            // outer loop stops.
                            check.invoke(name.substring(a, name.length))
                            break
                        }
                        val word = name.substring(a, next)

                        if (!check.invoke(word)) {
                            break
                        }
                    }
                    if (!result.element) {
                        break
                    }
                }
                callback.invoke(result.element)
                // The flag is reset only after the callback has received the result.
                ConfigReader.nameCheckRunning = false
            }
        } else {
            NameCheckGuard.verify(name, callback)
        }
    }
}
