/*
 * Forwards an ad result or a Google task failure to one AdInfo callback; variant is stored but
 * never read here.
 */
package com.weltalia.brain.core

import ad.listener.ResultCallback
import com.app.ad.info.AdInfo
import com.google.android.gms.tasks.OnFailureListener
import com.selvinor.easy.login.handler.GoogleHandler

/**
 * 回调转发: onCallback 时回调 callback, onFailure 时交给 GoogleHandler 处理。
 * variant 只区分创建处, 两种情况的行为相同。
 */
class FunctionCallback(val callback: (AdInfo) -> Unit, val variant: Int) : ResultCallback, OnFailureListener {
    override fun onCallback(result: Any?) {
        // The result must be a non-null AdInfo, or the cast throws before the callback runs.
        callback.invoke(result as AdInfo)
    }

    override fun onFailure(e: Exception) {
        GoogleHandler.handleFailure(callback, e)
    }
}
