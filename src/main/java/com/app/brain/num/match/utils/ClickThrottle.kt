/*
 * Holds one Toast built on the app context and the last click time, 0 until a click is recorded.
 */
package com.app.brain.num.match.utils

import android.annotation.SuppressLint
import android.widget.Toast
import env.AppEnv

/**点击操作控制*/
@SuppressLint("StaticFieldLeak")
internal object ClickThrottle {
    val toast = Toast(AppEnv.getContext())
    var lastClickTime = 0L
}
