/*
 * Tests LoginEasy with TapTap and QQ login and logout, delivery to a later instance after an
 * earlier one is destroyed, and a fail report on a WeChat error reply. Listener callbacks are
 * recorded in events and accounts, which each test checks. Login answers can arrive on other
 * threads, so idleUntil keeps running the main looper while it polls.
 */
package com.selvinor.easy.login

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import com.selvinor.easy.login.activity.WXActivity
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener
import com.tencent.mm.opensdk.constants.ConstantsAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginEasyTest {
    private val events = mutableListOf<String>()
    private val accounts = mutableListOf<AccountInfo>()

    private fun idleUntil(done: () -> Boolean) {
        // QQ's handler stores its session on its own thread before the profile query answers.
        val deadline = System.nanoTime() + 30_000_000_000L
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        } while (System.nanoTime() < deadline)
    }

    @Test
    fun tapTapAndQqLogInAndOut() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Registers a package with QQ's name, so the package manager reports it installed.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        val loginEasy = LoginEasy(activity, object : LoginEasyListener {
            override fun onSuccess(accountInfo: AccountInfo) { accounts += accountInfo }
            override fun onCancel() { events += "cancel" }
            override fun onFail() { events += "fail" }
            override fun onLogout() { events += "logout" }
        })

        for (type in listOf(AccountInfo.TYPE_TAPTAP, AccountInfo.TYPE_QQ)) {
            loginEasy.login(type)
            // Waits for both the success callback and isLogin, since the two may not arrive
            // together.
            idleUntil { accounts.size == 1 && loginEasy.isLogin(type) }
            assertEquals(type, accounts.single().accountType)
            assertTrue(!accounts[0].id.isNullOrEmpty() && !accounts[0].name.isNullOrEmpty())
            assertTrue(loginEasy.isLogin(type))

            loginEasy.logout { }
            // Logout reports only "logout", which also shows that login produced no cancel or
            // fail.
            assertEquals(listOf("logout"), events)
            assertFalse(loginEasy.isLogin(type))
            // Cleared so single() sees exactly the next type's account.
            accounts.clear()
            events.clear()
        }
    }

    /**
     * Shared by the tests that need no listener of their own.
     */
    private val listener = object : LoginEasyListener {
        override fun onSuccess(accountInfo: AccountInfo) { accounts += accountInfo }
        override fun onCancel() { events += "cancel" }
        override fun onFail() { events += "fail" }
        override fun onLogout() { events += "logout" }
    }

    @Test
    fun laterActivityHearsItsLoginAfterEarlierOneIsDestroyed() {
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        val firstLogin = LoginEasy(first.get(), object : LoginEasyListener {
            override fun onSuccess(accountInfo: AccountInfo) {}
            override fun onCancel() {}
            override fun onFail() {}
            override fun onLogout() {}
        })
        val second = Robolectric.buildActivity(Activity::class.java).setup().get()
        val loginEasy = LoginEasy(second, listener)
        firstLogin.onDestroy()
        // The first instance and its activity are both gone before the second one logs in.
        first.pause().stop().destroy()

        loginEasy.login(AccountInfo.TYPE_TAPTAP)
        idleUntil { accounts.isNotEmpty() }
        assertEquals(AccountInfo.TYPE_TAPTAP, accounts.single().accountType)
        loginEasy.logout { }
        loginEasy.onDestroy()
    }

    @Test
    fun weChatErrorAnswerReportsFail() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        val loginEasy = LoginEasy(activity, listener)

        // WeChat answers the auth request with ERR_COMM (-1), its general error.
        Robolectric.buildActivity(WXActivity::class.java, Intent()
            .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH)
            .putExtra("_wxapi_baseresp_errcode", -1)).create()
        shadowOf(Looper.getMainLooper()).idle()
        // The error reply reaches the listener as a single fail.
        assertEquals(listOf("fail"), events)
        loginEasy.onDestroy()
    }
}
