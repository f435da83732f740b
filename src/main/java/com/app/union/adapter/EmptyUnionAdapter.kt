/*
 * Provides a UnionAdapter that does nothing: onInit only logs an error, onCreate is empty, and
 * onCallExitDialog returns false without invoking the callback.
 */
package com.app.union.adapter

import android.app.Activity
import android.app.Application
import com.app.union.core.UnionAdapter
import util.logLibError

class EmptyUnionAdapter : UnionAdapter() {
    override fun onCreate(activity: Activity) {

    }

    override fun onInit(application: Application) {
        logLibError("Union", "empty union adapter")
    }

    override fun onCallExitDialog(activity: Activity, function: (Boolean) -> Unit): Boolean {
        return false
    }
}
