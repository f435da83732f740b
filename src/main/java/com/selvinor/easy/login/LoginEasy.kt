/*
 * Sets up login providers for an Activity. On construction, each account type whose SDK class is
 * on the classpath (and, for QQ and WeChat, whose app is installed) gets a handler, created when
 * missing into a shared map, and the Activity's listener is registered under its simple class name.
 * Every handler reports to one shared StateListener, which forwards each event to all registered
 * listeners. Login, status, logout and activity results are routed to the handlers, and onDestroy
 * unregisters the listener and drops the handlers made for this Activity.
 */
package com.selvinor.easy.login

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import com.selvinor.easy.login.handler.BaseHandler
import com.selvinor.easy.login.anno.AccountType
import com.selvinor.easy.login.handler.WeChatHandler
import com.selvinor.easy.login.imp.LoginEasyImp
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener
import com.selvinor.easy.login.utils.LoginLog

/**
 * @Name LoginEasy
 */
class LoginEasy(private val activity: Activity, private val listener: LoginEasyListener) : LoginEasyImp {

    companion object {

        /**
         * Keyed by account type and shared by all LoginEasy instances; a handler made for one
         * Activity stays in use for later ones until that Activity's onDestroy, since init only
         * adds missing types.
         */
        private val handlerMap = mutableMapOf<Int, BaseHandler>()
        /**
         * Keyed by Activity simple class name, so two live instances of the same Activity class
         * share one entry and the later one replaces the earlier listener.
         */
        private val listenerMap = mutableMapOf<String, LoginEasyListener>()

        private val instances = mutableListOf<LoginEasy>()

        private val staticListener = StateListener()

        internal var qqAppId = ""
        internal var weChatAppId = ""
        internal var googleClientId = ""
        internal var tapAutoAnti = true

        @JvmStatic
        fun setQQAppId(id: String) {
            qqAppId = id
        }

        fun setWeChatAppId(id: String) {
            weChatAppId = id
        }

        @JvmStatic
        fun setGoogleClientId(id: String) {
            googleClientId = id
        }

        @JvmStatic
        fun setTapAutoAnti(enable: Boolean) {
            tapAutoAnti = enable
        }

        /**
         * Passes a WeChat result code and state to the WeChat handler; does nothing if no handler
         * of type 1 was created.
         */
        internal fun callbackWeChat(code: Int, state: String?) {
            if (handlerMap.containsKey(AccountInfo.TYPE_WECHAT)) {
                val handler = handlerMap[AccountInfo.TYPE_WECHAT]
                if (handler != null) {
                    (handler as WeChatHandler).handlerCode(code, state)
                }
            }
        }

        /**
         * Broadcasts each event to every registered listener, not only to the Activity that
         * started the login.
         */
        class StateListener : LoginEasyListener {
            override fun onCancel() {
                listenerMap.forEach { (_, loginListener) ->
                    loginListener.onCancel()
                }
            }

            override fun onFail() {
                listenerMap.forEach { (_, loginListener) ->
                    loginListener.onFail()
                }
            }

            override fun onLogout() {
                listenerMap.forEach { (_, loginListener) ->
                    loginListener.onLogout()
                }
            }

            override fun onSuccess(accountInfo: AccountInfo) {
                listenerMap.forEach { (_, loginListener) ->
                    loginListener.onSuccess(accountInfo)
                }
            }
        }
    }

    private val ownHandlers = mutableListOf<BaseHandler>()

    init {
        addMissingHandlers()
        instances.add(this)

        listenerMap[activity.javaClass.simpleName] = listener
    }

    private fun addMissingHandlers() {
        AccountInfo.allType().forEach {
            if (containsModel(it)) {
                if (!handlerMap.containsKey(it)) {
                    val handler = BaseHandler.createHandler(it, activity, staticListener)
                    if (handler != null) {
                        handlerMap[it] = handler
                        ownHandlers.add(handler)
                    }
                }
            }
        }
    }

    private fun containsClass(className: String): Boolean {
        return try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    /**
     * Types 0 and 1 need both the SDK class and one of the listed apps installed; 2 to 6 need only
     * the SDK class; 99 is always available; any other value is unavailable.
     */
    private fun containsModel(@AccountType loginType: Int): Boolean {
        when (loginType) {
            AccountInfo.TYPE_QQ -> {
                return if (containsClass("com.tencent.tauth.Tencent")) {
                    queryInstalled("com.tencent.tim") || queryInstalled("com.tencent.mobileqq")
                } else false
            }
            AccountInfo.TYPE_WECHAT -> {
                return if (containsClass("com.tencent.mm.opensdk.openapi.IWXAPI")) {
                    queryInstalled("com.tencent.mm")
                } else false
            }
            AccountInfo.TYPE_GOOGLE -> {
                return containsClass("com.google.android.gms.auth.api.signin.GoogleSignIn")
            }
            AccountInfo.TYPE_FACEBOOK -> {
                return containsClass("com.facebook.login.LoginManager")
            }
            AccountInfo.TYPE_OPPO -> {
                return containsClass("com.nearme.game.sdk.GameCenterSDK")
            }
            AccountInfo.TYPE_VIVO -> {
                return containsClass("com.vivo.unionsdk.open.VivoUnionSDK")
            }
            AccountInfo.TYPE_TAPTAP -> {
                return containsClass("com.tapsdk.bootstrap.account.TDSUser")
            }
            // always available
            AccountInfo.TYPE_FAST -> {
                return true
            }
            else -> {
                return false
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which is mapped to
     * false.
     */
    private fun queryInstalled(packageName: String): Boolean {
        return try {
            val packageInfo = activity.packageManager.getPackageInfo(packageName, 0)
            packageInfo != null
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Asks handlers in map order and stops at the first that returns true; returns false if none
     * does or the map is empty.
     */
    override fun checkAndLogin(): Boolean {
        handlerMap.forEach { (_, handler) ->
            if (handler.checkAndLogin()) {
                return true
            }
        }
        return false
    }

    fun getLoginList(): MutableList<Int> {
        return mutableListOf<Int>().apply {
            addAll(handlerMap.keys)
        }
    }

    override fun isLogin(@AccountType loginType: Int): Boolean {
        val handler = handlerMap[loginType] ?: return false
        return handler.isLogin()
    }

    override fun login(@AccountType loginType: Int) {
        val handler = handlerMap[loginType] ?: return
        handler.login()
    }

    /**
     * The callback may run once per logged-in handler, and never if none is logged in. Each
     * successful logout is also told to the listeners (onLogout).
     */
    override fun logout(function: (success: Boolean) -> Unit) {
        handlerMap.forEach { (_, handler) ->
            if (handler.isLogin()) {
                handler.logout {
                    if (it) staticListener.onLogout()
                    function.invoke(it)
                }
            }
        }
    }

    /**
     * Every handler receives every result, whatever the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        handlerMap.forEach { (_, handler) ->
            handler.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Removes the listener and the handlers this instance created; another live instance then
     * creates the missing handlers.
     */
    fun onDestroy() {
        if (listenerMap[activity.javaClass.simpleName] === listener)
            listenerMap.remove(activity.javaClass.simpleName)
        handlerMap.values.removeAll(ownHandlers)
        ownHandlers.clear()
        instances.remove(this)
        instances.lastOrNull()?.addMissingHandlers()
    }

    fun setDebug(enable: Boolean) {
        LoginLog.setDebug(enable)
    }

}
