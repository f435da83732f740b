/*
 * Callbacks for init and login, each defaulting to doing nothing.
 */
package com.app.union.core

interface UnionListener {

    fun onInitSuccess(obj: Any?){}

    fun onInitFail(msg: String?){}

    fun onLoginCancel(){}

    fun onLoginFail(){}

    fun onLoginSuccess(info: LoginInfo){}

}
