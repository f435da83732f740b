/*
 * Finds the activity behind a view's context, unwrapping ContextWrappers.
 */
package com.app.brain.num.match.layout

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object CrossActUtil {
    fun find(context: Context): Activity {
        var c = context
        while (c !is Activity && c is ContextWrapper) c = c.baseContext
        return c as Activity
    }
}
