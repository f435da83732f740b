/*
 * Signs in with Google Sign-In and reports an AccountInfo of type 2. login launches the sign-in
 * intent under REQUEST_CODE_SIGN_IN. The host must then forward onActivityResult, which turns the
 * returned intent into a task. handleSignInResult maps that task to success, cancel or failure.
 * checkAndLogin instead reuses the last signed-in account without showing any UI.
 */
package com.selvinor.easy.login.handler

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener

class GoogleHandler(clientId: String, private val activity: Activity, private val listener: LoginEasyListener) : BaseHandler(activity, listener) {

    private val gso: GoogleSignInOptions
    private val googleSignInClient: GoogleSignInClient


    init {
        // requestIdToken(clientId) makes the account carry an id token issued for that client id;
        // toAccountInfo stores it under idToken.
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestProfile()
            .requestId()
            .requestIdToken(clientId)
            .build()
        googleSignInClient = GoogleSignIn.getClient(activity, gso)
    }


    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // The task's exception is only printed here; the branches below decide what the
            // listener hears.
            completedTask.exception?.printStackTrace()
            if (completedTask.isSuccessful) {
                // getResult(ApiException::class.java) rethrows a failed task as ApiException,
                // which the catch below reports as failure.
                val account = completedTask.getResult(ApiException::class.java)
                if (account != null) {
                    val info = toAccountInfo(account)
                    listener.onSuccess(info)
                } else {
                    listener.onFail()
                }
            } else if (completedTask.isCanceled) {
                listener.onCancel()
            } else {
                listener.onFail()
            }
        } catch (e: ApiException) {
            listener.onFail()
        }
    }

    private fun toAccountInfo(account: GoogleSignInAccount): AccountInfo {
        // photoUrl can be null, so it is converted only when present; the other fields are stored
        // as they come, nulls included.
        val photoUrl = account.photoUrl?.toString()
        val displayName = account.displayName
        val familyName = account.familyName
        val givenName = account.givenName
        val email = account.email
        val info = AccountInfo(AccountInfo.TYPE_GOOGLE)
        info.put("photoUrl", photoUrl)
            .put("id", account.id)
            .put("idToken", account.idToken)
            .put("displayName", displayName)
            .put("familyName", familyName)
            .put("givenName", givenName)
            .put("email", email)
        return info
    }

    override fun checkAndLogin(): Boolean {
        val account = GoogleSignIn.getLastSignedInAccount(activity)
        // A cached account reports success at once and returns true. False tells the caller it
        // must call login.
        return if (account != null) {
            val info = toAccountInfo(account)
            listener.onSuccess(info)
            true
        } else {
            false
        }
    }

    override fun isLogin(): Boolean {
        return GoogleSignIn.getLastSignedInAccount(activity) != null
    }

    override fun login() {
        val signInIntent = googleSignInClient.signInIntent
        // Checks that some activity can handle the sign-in intent, so with no handler the listener
        // hears failure instead of startActivityForResult throwing ActivityNotFoundException.
        val intentList: List<ResolveInfo>? = activity.packageManager
            .queryIntentActivities(signInIntent, PackageManager.MATCH_DEFAULT_ONLY)
        if (intentList == null || intentList.isEmpty()) {
            listener.onFail()
        } else {
            activity.startActivityForResult(signInIntent, REQUEST_CODE_SIGN_IN)
        }
    }

    override fun logout(function: (Boolean) -> Unit) {
        googleSignInClient.signOut()
            .addOnCompleteListener {
                function.invoke(true)
            }
            .addOnFailureListener {
                function.invoke(false)
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with other request codes belong to other flows and are ignored.
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    companion object {
        /**
         * Must not match a request code the host activity uses for its own startActivityForResult
         * calls.
         */
        private const val REQUEST_CODE_SIGN_IN = 1002
    }


}
