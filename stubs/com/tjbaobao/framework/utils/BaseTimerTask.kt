/*
 * Stand-in for com.tjbaobao.framework.utils.BaseTimerTask (tjbaobao framework, served by no registry): a repeating
 * task on a timer thread; startTimer (re)starts it, stopTimer cancels it, isCancel tells it is not running.
 */
package com.tjbaobao.framework.utils

import java.util.Timer
import java.util.TimerTask

abstract class BaseTimerTask {
    private var timer: Timer? = null

    @Volatile
    var isCancel = true
        private set

    abstract fun run()

    @Synchronized
    fun startTimer(delay: Long, period: Long) {
        stopTimer()
        isCancel = false
        timer = Timer(true).apply {
            schedule(object : TimerTask() {
                override fun run() = this@BaseTimerTask.run()
            }, delay, period)
        }
    }

    @Synchronized
    fun stopTimer() {
        isCancel = true
        timer?.cancel()
        timer = null
    }
}
