/*
 * Stand-in for com.tjbaobao.framework.utils.RxJavaUtil (tjbaobao framework, served by no registry): runs a task off
 * the main thread.
 */
package com.tjbaobao.framework.utils

import java.util.concurrent.Executors

object RxJavaUtil {
    private val io = Executors.newCachedThreadPool()

    interface IOTask {
        fun onIOThread()
    }

    fun runOnIOThread(task: IOTask) {
        io.execute { task.onIOThread() }
    }
}
