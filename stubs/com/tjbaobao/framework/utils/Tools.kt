/*
 * Stand-in for com.tjbaobao.framework.utils.Tools (tjbaobao framework, served by no registry): click debounce, dp
 * and sp to pixels, press feedback on buttons, string and asset reads, and the feedback mail.
 */
package com.tjbaobao.framework.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.annotation.StringRes
import com.tjbaobao.framework.base.BaseApplication
import java.io.IOException
import java.io.InputStream

object Tools {
    private var lastClickAt = -1L

    /**
     * True while a click comes within [time] ms after the last accepted one; an accepted click is remembered. A click
     * at the same instant or earlier (a clock that stands still or starts again, as under Robolectric) is no repeat.
     */
    @JvmStatic
    @JvmOverloads
    fun cantOnclik(time: Long = 500L): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickAt >= 0 && now - lastClickAt in 1 until time) return true
        lastClickAt = now
        return false
    }

    private val metrics get() = BaseApplication.context.resources.displayMetrics

    fun dpToPx(dp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics)

    fun dpToPx(dp: Int): Int = dpToPx(dp.toFloat()).toInt()

    fun spToPx(sp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics)

    /** Press feedback: the system ripple background, or else the view shrinks a little while pressed. */
    @SuppressLint("ClickableViewAccessibility")
    fun setOnclickBackground(view: View?, isRipple: Boolean) {
        if (view == null) return
        if (isRipple) {
            val value = TypedValue()
            view.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
            view.setBackgroundResource(value.resourceId)
            return
        }
        view.setOnTouchListener { v, event ->
            val scale = if (event.actionMasked == MotionEvent.ACTION_DOWN) 0.92f else 1f
            if (event.actionMasked != MotionEvent.ACTION_MOVE) {
                v.scaleX = scale
                v.scaleY = scale
            }
            false
        }
    }

    fun getResString(@StringRes id: Int): String = BaseApplication.context.getString(id)

    fun getAssetsInputSteam(name: String): InputStream? = try {
        BaseApplication.context.assets.open(name)
    } catch (e: IOException) {
        null
    }

    /** Opens a mail app on a message to [email] with the given subject and text. */
    fun feedback(context: Context, email: String, title: String, content: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
            .putExtra(Intent.EXTRA_SUBJECT, title)
            .putExtra(Intent.EXTRA_TEXT, content)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            LogUtil.exception(e)
        }
    }
}
