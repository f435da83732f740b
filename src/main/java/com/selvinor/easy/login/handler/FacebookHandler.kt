/*
 * Runs Facebook login through LoginManager and turns the current Profile and AccessToken into an
 * AccountInfo of type 3 for the listener. login registers a fresh callback and starts the
 * read-permission flow. The host activity must then forward onActivityResult so callbackManager
 * can deliver the outcome to TJFacebookCallback. That callback reads the current profile and
 * reports success, failure or cancel.
 */
package com.selvinor.easy.login.handler

import android.app.Activity
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener

class FacebookHandler(private val activity: Activity, private val listener: LoginEasyListener) : BaseHandler(activity, listener) {

    /**
     * Shared by login and onActivityResult. Results reach only callbacks registered against this
     * same manager instance.
     */
    private val callbackManager: CallbackManager
    private val loginManager: LoginManager


    init {
        callbackManager = CallbackManager.Factory.create()
        loginManager = LoginManager.getInstance()
    }

    private fun Profile.toAccountInfo(): AccountInfo {
        val headUrl = this.getProfilePictureUri(300, 300).toString()
        val name = this.name
        val firstName = this.firstName
        val lastName = this.lastName
        val linkUri = this.linkUri.toString()
        val middleName = this.middleName
        // The user id and token come from the current access token, not the profile, so a token
        // must exist whenever this runs.
        val accessToken = AccessToken.getCurrentAccessToken()
        val id = accessToken.userId
        val token = accessToken.token
        return AccountInfo(AccountInfo.TYPE_FACEBOOK).put("headUrl", headUrl)
            .put("name", name)
            .put("userId", id)
            .put("token", token)
            .put("firstName", firstName)
            .put("lastName", lastName)
            .put("linkUri", linkUri)
            .put("middleName", middleName)
    }

    private fun utilResult(profile: Profile?) {
        if (profile != null) {
            val info = profile.toAccountInfo()
            listener.onSuccess(info)
        } else {
            // A null profile is reported as failure even though the login result itself arrived.
            listener.onFail()
        }

    }

    override fun checkAndLogin(): Boolean {
        // Only a present, unexpired token counts as logged in. In that case login() runs the flow
        // again so the listener still receives account info.
        val isLogin = AccessToken.getCurrentAccessToken()?.let { !it.isExpired } ?: false
        if (isLogin) {
            login()
        }
        return isLogin
    }

    override fun isLogin(): Boolean {
        return AccessToken.getCurrentAccessToken()?.let { !it.isExpired } ?: false
    }

    override fun login() {
        loginManager.registerCallback(callbackManager, TJFacebookCallback())
        loginManager.logInWithReadPermissions(activity, mutableListOf("public_profile"))

    }

    override fun logout(function: (Boolean) -> Unit) {
        loginManager.logOut()
        // Logout completes synchronously here, so the callback always receives true.
        function.invoke(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    inner class TJFacebookCallback : FacebookCallback<LoginResult> {
        override fun onCancel() {
            listener.onCancel()
        }

        override fun onError(error: FacebookException?) {
            listener.onFail()
        }

        override fun onSuccess(result: LoginResult?) {
            if (result != null) {
                val profile = Profile.getCurrentProfile()
                utilResult(profile)
            }
        }

    }

}
