/*
 * Checks one candidate substring against a file read line by line. The file is re-read on every
 * call. An exact whole-line match clears the shared flag and returns false; anything else returns
 * true.
 */
package com.app.brain.num.match.utils

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import kotlin.jvm.internal.Ref

internal class NickCheckLambda(
    private val path: String,
    private val result: Ref.BooleanRef
) : (String) -> Boolean {
    override fun invoke(word: String): Boolean {
        val f = File(path)
        var hit = false
        if (f.exists()) {
            try {
                // A missing file or an IOException leaves hit false, so the word counts as
                // allowed.
                BufferedReader(InputStreamReader(FileInputStream(f))).useLines { seq -> hit = seq.any { it == word } }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        if (hit) {
            result.element = false
            return false
        }
        return true
    }
}
