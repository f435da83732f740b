/*
 * What LoginEasy tells its caller: a login that succeeded (with the account), was cancelled or
 * failed, and a logout.
 */
package com.selvinor.easy.login.listener

import com.selvinor.easy.login.info.AccountInfo

interface LoginEasyListener {
    fun onSuccess(accountInfo: AccountInfo)
    fun onCancel()
    fun onFail()
    fun onLogout()
}
