/*
 * Holds the shared UnionAdapter and runs its onCreate once, gated on the stored privacy-agreement
 * flag. If the flag is unset, onPrivacyAgreed makes the deferred call, but only after onCreate has
 * run. mUnionAdapter must be assigned before any call.
 */
package com.app.union

import android.app.Activity
import com.app.core.tools.PrefStore
import com.app.union.core.UnionAdapter

object UnionManager {

    private var pendingInit = true
    private var created = false

    lateinit var mUnionAdapter: UnionAdapter

    /**
     * The named class needs a no-argument constructor, and an unknown name makes Class.forName
     * throw.
     */
    fun createAdapter(className: String?): UnionAdapter {
        // 通过反射创建
        return Class.forName(className).newInstance() as UnionAdapter
    }

    /**
     * 退出游戏
     */
    fun callExitDialog(activity: Activity, callback: (Boolean) -> Unit): Boolean {
        return mUnionAdapter.onCallExitDialog(activity, callback)
    }

    fun onCreate(activity: Activity) {
        if (!created) {
            created = true
            if (PrefStore.getBoolean("is_agree_privacy")) {
                mUnionAdapter.onCreate(activity)
                pendingInit = false
            }
        }
    }

    fun onPrivacyAgreed(activity: Activity) {
        if (pendingInit && created) {
            pendingInit = false
            mUnionAdapter.onCreate(activity)
        }
    }
}
