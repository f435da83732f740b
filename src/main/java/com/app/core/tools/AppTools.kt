/*
 * Holds UI helpers that read the app Context from AppEnv and use fixed values when it is null:
 * click debouncing, dp conversion, screen metrics and a single reused toast.
 */
package com.app.core.tools

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.dravorio.island.together.mi.R
import env.AppEnv

@SuppressLint("StaticFieldLeak")
object AppTools {
    var lastClickTime = 0L

    val clickIntervalMs = 550L

    fun isDoubleClick(): Boolean {
        val now = System.currentTimeMillis()
        val timeDelta = now - lastClickTime
        // A click within 550 ms of lastClickTime counts as a double click and does not move
        // lastClickTime, so clicks at 1000, 1300 and 1600 give false, true, false; a zero or
        // negative delta counts as a new click.
        if (timeDelta in 1 until clickIntervalMs) return true
        lastClickTime = now
        return false
    }

    fun isClassPresent(className: String): Boolean {
        val clazz = try {
            Class.forName(className)
        } catch (e: Exception) {
            null
        }
        return clazz != null
    }

    fun dpToPx(dp: Float): Float {
        val context = AppEnv.getContext() ?: return (dp * 1.5f)
        val metrics: DisplayMetrics = context.resources.displayMetrics
        val px = dp * metrics.density + 0.5f
        return px
    }

    fun dpToPxInt(dp: Int): Int {
        // Without a context, density 1.5 is assumed with no rounding; with one, 0.5 is added
        // before truncation, so 3 dp at density 1.5 gives 5 px rather than 4.
        val context = AppEnv.getContext() ?: return (dp * 1.5f).toInt()
        val metrics: DisplayMetrics = context.resources.displayMetrics
        val px = dp * metrics.density + 0.5f
        return px.toInt()
    }

    fun getStatusBarHeight(): Int {
        val context = AppEnv.getContext() ?: return 180  // 无 context 时的默认值
        // Stays -1 when the platform has no status_bar_height dimen.
        var result = -1
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    fun getScreenHeight(): Int {
        val context = AppEnv.getContext() ?: return 1920
        return context.resources.displayMetrics.heightPixels
    }

    fun isLargeScreen(): Boolean {
        val context = AppEnv.getContext() ?: return false
        // Masking the size bits and comparing them to LARGE accepts both large and xlarge layouts.
        return (context.resources.configuration.screenLayout
                and Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * toast and textView are built once, on first use, so AppEnv must hold a context by then;
     * every showToast reuses this one view and replaces its text.
     */
    val toast by lazy {
        Toast(AppEnv.getContext())
    }
    val textView by lazy {
        LayoutInflater.from(AppEnv.getContext())
            .inflate(R.layout.app_sdk_toast_layout, null, false) as TextView
    }

    fun showToast(msg: String) {
        textView.text = msg
        toast.view = textView
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }
}
