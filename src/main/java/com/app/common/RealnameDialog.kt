/*
 * Holds a real-name input dialog and a companion play-time gate. The dialog fills the screen,
 * cannot be cancelled, and clicks on its continue view go to ActionClickListener. check reports
 * true at once when an adult flag is stored. Otherwise it starts a background thread that writes
 * the server time and a holiday flag into shared refs. After 800 ms it reads whatever those refs
 * hold. onCheckTimeout then allows play only inside the evening window, and otherwise shows
 * IndulgeDialog and reports false when that dialog exits.
 */
package com.app.common

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.Keep
import com.app.common.utils.HttpUtils
import com.app.core.tools.PrefStore
import com.dravorio.island.together.mi.R
import org.json.JSONException
import org.json.JSONObject
import util.logLibInfo
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * callback is internal so listener classes in the same module can report results through it.
 */
class RealnameDialog(
    context: Context,
    internal val callback: Callback
) : Dialog(
    context,
    R.style.CommonDialog
) {

    @Keep
    interface Callback {
        fun onSuccess(adult: Boolean)
        fun onFail(msg: String)
    }

    internal val handler = Handler(Looper.getMainLooper())

    val continueView by lazy {
        findViewById<TextView>(R.id.appCommonContinue)
    }

    val idNameInput by lazy {
        findViewById<EditText>(R.id.appCommonEtIdName)
    }

    val idCardInput by lazy {
        findViewById<EditText>(R.id.appCommonEtIdCard)
    }

    /**
     * The view is built in the constructor rather than in onCreate, so the lazy input views
     * resolve as soon as the dialog exists.
     */
    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(
            LayoutInflater.from(context).inflate(
                R.layout.app_common_realname_dialog,
                null
            )
        )
        val attributes = window?.attributes
        attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }
        window!!.attributes = attributes

        continueView.setOnClickListener(
            ActionClickListener(context, this, 1)
        )
    }

    internal val checking = AtomicBoolean(false)

    companion object {

        fun show(context: Context, callback: Callback) {
            RealnameDialog(context, callback).show()
        }

        const val realnameUrl =
            "http://app.service.example:8010/AppService/api/realname/realname"

        const val timeUrl = "http://app.service.example:8010/AppService/api/realname/time"

        fun isRealName() = PrefStore.getBoolean("realname_isRealName")

        // The callback runs on the main thread, either right away or after 800 ms. The thread is
        // not joined, so if the request is slower, the decision uses device time and a false
        // holiday flag.
        fun check(context: Context, callback: Callback2<Boolean>) {
            if (PrefStore.getBoolean("realname_isAdult")) {
                callback.onCallback(true)
            } else {
                val handler = Handler(Looper.getMainLooper())
                // Starts at device time, so a failed or late request falls back to the local
                // clock.
                val time = Ref.LongRef().apply {
                    element = System.currentTimeMillis()
                }
                val isHoliday = Ref.BooleanRef()
                CheckTimeThread(time, isHoliday).start()

                // Give the server time request a moment before deciding
                handler.postDelayed(
                    {
                        onCheckTimeout(
                            time,
                            isHoliday,
                            callback,
                            context
                        )
                    },
                    800
                )
            }
        }

        // Fetches the server time and holiday flag into the given refs
        class CheckTimeThread(
            val time: Ref.LongRef,
            val isHoliday: Ref.BooleanRef
        ) : Thread() {

            /**
             * Expects a data array whose first object holds time and isHoliday. Missing fields
             * fall back to device time and false. Malformed JSON is logged and leaves the refs
             * unchanged.
             */
            override fun run() {
                val timeStr = HttpUtils.get(timeUrl)
                logLibInfo("AppCommon", timeStr)
                if (!timeStr.isNullOrEmpty()) {
                    try {
                        JSONObject(timeStr).getJSONArray("data").getJSONObject(0).let {
                            time.element = it.optLong("time", System.currentTimeMillis())
                            isHoliday.element = it.optBoolean("isHoliday", false)
                        }
                    } catch (e: JSONException) {
                        logLibInfo("AppCommon", e.toString())
                    }
                }
            }
        }

        // Friday, Saturday or Sunday
        private fun checkWeek(time: Long): Boolean {
            // Uses the default time zone, so the weekday follows the device's local calendar.
            val calendar = Calendar.getInstance().also {
                it.timeInMillis = time
            }
            val week = calendar.get(Calendar.DAY_OF_WEEK)
            return week == Calendar.FRIDAY
                    || week == Calendar.SATURDAY
                    || week == Calendar.SUNDAY
        }

        // Play is allowed only from 20:00 to 22:00 on weekends or holidays
        internal fun onCheckTimeout(
            time: Ref.LongRef,
            isHoliday: Ref.BooleanRef,
            callback: Callback2<Boolean>,
            context: Context
        ) {
            // Play is blocked when the day is neither Friday to Sunday nor a holiday, or when the
            // hour is not 20 or 21. Example: Saturday 21:30 passes. Saturday 22:05 gives hour 22,
            // which is outside 20 until 22, so it is blocked. A non-holiday Tuesday at 20:30 is
            // blocked.
            if ((!checkWeek(time.element) && !isHoliday.element)
                ||
                Calendar.getInstance().also { it.timeInMillis = time.element }.
                    get(Calendar.HOUR_OF_DAY).let {
                        it !in (20 until 22)
                }
            ) {
                // In this branch, false is reported only once IndulgeDialog calls onExit.
                IndulgeDialog.show(context, object: IndulgeDialog.Callback {
                    override fun onExit() {
                        callback.onCallback(false)
                    }
                })
            } else {
                callback.onCallback(true)
            }
        }
    }
}
