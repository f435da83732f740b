/*
 * Offers the same operations as a single handler, but isLogin and login take an Int type argument,
 * while logout and checkAndLogin take none.
 */
package com.selvinor.easy.login.imp

import android.content.Intent

interface LoginEasyImp {

    /**
     * 是否登录
     */
    fun isLogin(type: Int) : Boolean

    /**
     * 进行登录操作
     */
    fun login(type: Int)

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
