/*
 * Top-level helpers used across the app (util.UtilsKt from Java): logging through
 * android.util.Log, small map and animator helpers, the AES encryption of the ranking requests and
 * the AES entry point of the level files.
 */
package util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.ViewPropertyAnimator
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Library log lines (logLibInfo / logLibError) are written only while this is on. */
var libLogEnabled = true

fun logInfo(msg: String) { Log.i("App", msg) }

fun logError(msg: String) { Log.e("App", msg) }

fun logErrorWithThrowable(msg: String, e: Throwable) { Log.e("App", msg, e) }

fun logLibInfo(tag: String, msg: String?) { if (libLogEnabled) Log.i(tag, msg ?: "null") }

fun logLibError(tag: String, msg: String?) { if (libLogEnabled) Log.e(tag, msg ?: "null") }

fun logSdkInfo(msg: String) { Log.i("AppSdk", msg) }

fun logAd(msg: String) { Log.i("AppAd", msg) }

fun logAdError(msg: String) { Log.e("AppAd", msg) }

fun logRemoteConfig(mode: String, msg: String) { Log.i("RemoteConfig", "[$mode] $msg") }

@Suppress("DEPRECATION")
fun logEvent(platform: String, name: String, bundle: Bundle) {
    Log.i("Event", "[$platform] $name " + bundle.keySet().associateWith { bundle.get(it) })
}

fun pairToMap(vararg pairs: Pair<String, Any?>): Map<String, Any?> = mapOf(*pairs)

/** Errors (not exceptions) are thrown on; the rest is left to the caller. */
fun rethrowFatal(e: Throwable) {
    if (e is VirtualMachineError || e is LinkageError) throw e
}

/** Runs action when the animation ends. */
fun ViewPropertyAnimator.setListenerAction(action: () -> Unit): ViewPropertyAnimator =
    setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) = action()
    })

/**
 * AES-128 (CBC, PKCS5 padding, the IV com.weltalia.aes128 uses) of the text with the 16-byte key,
 * in URL-safe Base64 without padding; null when it cannot be encrypted.
 */
fun encryptAesText(text: String, key: ByteArray): String? = try {
    val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
    cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec("1234567890123456".toByteArray()))
    Base64.encodeToString(cipher.doFinal(text.toByteArray()), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
} catch (e: Exception) {
    null
}

/**
 * The level files are AES-encrypted on purpose and this project carries no decoder for them:
 * the text is handed back unchanged.
 */
fun decryptAes(text: String): String = text

@JvmName("decryptAesText")
fun String?.decryptAes(): String = this ?: ""
