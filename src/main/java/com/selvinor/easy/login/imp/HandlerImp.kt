/*
 * Declares what one login handler must do: report login state, start a login, log out and report a
 * Boolean result, and take activity results.
 */
package com.selvinor.easy.login.imp

import android.content.Intent

interface HandlerImp {

    /**
     * 是否登录
     */
    fun isLogin() : Boolean

    /**
     * 进行登录操作
     */
    fun login()

    /**
     * 登出 并告知结果
     */
    fun logout(callback: (Boolean) -> Unit)

    fun checkAndLogin() : Boolean

    /**
     * activity启动的回调
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

}
