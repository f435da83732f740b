/*
 * Stand-in for com.tjbaobao.framework.utils.BaseHandler (tjbaobao framework, served by no registry): a Handler on
 * the main looper that hands its messages to the given callback.
 */
package com.tjbaobao.framework.utils

import android.os.Handler
import android.os.Looper

open class BaseHandler(callback: Handler.Callback) : Handler(Looper.getMainLooper(), callback)
