/*
 * Abstract adapter that platform integrations extend to handle creation, init and exit. Subclasses
 * report events through unionListener. Its inner listener forwards each event to the caller's
 * listener, if one was set. For init success or failure it also sends a "sys.sdk" message on
 * MessageBus.
 */
package com.app.union.core

import android.app.Activity
import android.app.Application
import message.EventParams
import message.MessageBus

abstract class UnionAdapter {
    private var mListener: UnionListener? = null
    private val mInnerListener = InnerUnionListener()
    /**
     * MiUnionAdapter logs in automatically only when this and the config flag are both true.
     */
    var isAutoLogin = true

    /**
     * Reads always return the inner listener, never the assigned one, so every event also passes
     * through the forwarding logic.
     */
    var unionListener: UnionListener
        get() = mInnerListener
        set(value) {
            mListener = value
        }

    abstract fun onCreate(activity: Activity)

    abstract fun onInit(application: Application)

    abstract fun onCallExitDialog(activity: Activity, function: (Boolean) -> Unit): Boolean

    open fun onJumpLeisureSubject(activity: Activity) {}

    open fun onResume() {}

    open fun onPause() {}

    inner class InnerUnionListener : UnionListener {
        override fun onLoginCancel() {
            mListener?.onLoginCancel()
        }

        override fun onInitSuccess(obj: Any?) {
            mListener?.onInitSuccess(obj)
            val params = EventParams()
            params.put("union", "sdk")
            params.put(obj, "obj")
            MessageBus.send("sys.sdk", "onInitSuccess", params)
        }

        override fun onInitFail(msg: String?) {
            mListener?.onInitFail(msg)
            val params = EventParams()
            params.put("union", "sdk")
            params.put(msg, "msg")
            MessageBus.send("sys.sdk", "onInitFail", params)
        }

        override fun onLoginFail() {
            mListener?.onLoginFail()
        }

        override fun onLoginSuccess(info: LoginInfo) {
            mListener?.onLoginSuccess(info)
        }
    }
}
