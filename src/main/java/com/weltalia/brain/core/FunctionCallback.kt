/*
 * Forwards an ad result to one AdInfo callback; variant is stored but never read here.
 */
package com.weltalia.brain.core

import ad.listener.ResultCallback
import com.app.ad.info.AdInfo

/**
 * 回调转发: onCallback 时回调 callback。
 * variant 只区分创建处, 两种情况的行为相同。
 */
class FunctionCallback(val callback: (AdInfo) -> Unit, val variant: Int) : ResultCallback<AdInfo> {
    override fun onCallback(result: AdInfo?) {
        // The result must be a non-null AdInfo, or the cast throws before the callback runs.
        callback.invoke(result as AdInfo)
    }
}
