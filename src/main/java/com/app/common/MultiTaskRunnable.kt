/*
 * Sends the realname verification request and reports the outcome back through the dialog's
 * handler, or forwards a check timeout to RealnameDialog. The request is a POST that carries all
 * its parameters in the query string, and the body is read as UTF-8 text and parsed as JSON. A
 * missing, empty or unparsable body posts DialogRunnable. A passing first data item stores the
 * realname flags and posts RealnameSuccessTask, and anything else posts DialogRunnable2 with the
 * server message. The request blocks on the network for up to the two 8-second timeouts.
 */
package com.app.common

import android.content.Context
import com.app.core.tools.PrefStore
import env.AppEnv
import java.io.IOException
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.jvm.internal.Ref
import org.json.JSONException
import org.json.JSONObject
import util.logErrorWithThrowable
import util.logLibInfo

/**
 * Runs one of two tasks selected by [value]:
 * 0 realname verification request, 1 realname check timeout.
 */
class MultiTaskRunnable(
    private val first: Any?,
    private val second: Serializable?,
    private val third: Any?,
    private val fourth: Any?,
    private val value: Int
) : Runnable {

    /**
     * The four-argument constructor fixes the task code to 0, the verification request.
     */
    constructor(
        idCard: String,
        idName: String,
        verName: String,
        dialog: RealnameDialog
    ) : this(idCard, idName, verName, dialog, 0)

    override fun run() {
        when (this.value) {
            0 -> {
                val idCard = this.first as String
                val idName = this.second as String
                val apiVersion = this.third as String
                val dialog = this.fourth as RealnameDialog
                var builder: StringBuilder = StringBuilder(RealnameDialog.realnameUrl)
                builder.append("?idCard=")
                // idCard and idName are URL-encoded as UTF-8, while version and channel are
                // appended as they are.
                builder.append(URLEncoder.encode(idCard, "UTF-8"))
                builder.append("&idName=")
                builder.append(URLEncoder.encode(idName, "UTF-8"))
                builder.append("&version=")
                builder.append(apiVersion)
                builder.append("&channel=")
                builder.append(AppEnv.getChannel())
                val apiUrl = builder.toString()
                val tokenMaps = mapOf("token" to "YOUR_API_TOKEN")
                var result: String? = null
                var connection: HttpURLConnection? = null
                try {
                    val url = URL(apiUrl)
                    connection = url.openConnection() as HttpURLConnection
                    // Connect and read each time out after 8000 ms. A timeout is an IOException
                    // and leaves result null.
                    connection.readTimeout = 8000
                    connection.connectTimeout = 8000
                    connection.doInput = true
                    connection.doOutput = true
                    connection.requestMethod = "POST"
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                    for (key in tokenMaps.keys) {
                        connection.setRequestProperty(key, tokenMaps[key])
                    }
                    // Reading inputStream performs the request. An HTTP error status also throws
                    // IOException here, so error bodies are never parsed.
                    val inputStream = connection.inputStream
                    val bytes = inputStream.use { it.readBytes() }
                    result = String(bytes, Charsets.UTF_8)
                } catch (e: IOException) {
                    logErrorWithThrowable("访问网络失败", e)
                } finally {
                    // The connection is disconnected whether the read succeeded or failed.
                    connection?.disconnect()
                }
                if (AppEnv.isDebug()) {
                    logLibInfo("AppCommon", result)
                }
                // A null result from a failed request and an empty body take the same path.
                val isEmpty = result == null || result.isEmpty()
                val handler = dialog.handler
                if (isEmpty) {
                    handler.post(DialogRunnable(dialog))
                } else {
                    val json = try {
                        JSONObject(result)
                    } catch (e: JSONException) {
                        logErrorWithThrowable("访问网络失败", e)
                        null
                    }
                    if (json == null) {
                        handler.post(DialogRunnable(dialog))
                        return
                    }
                    // msg defaults to an empty string, which DialogRunnable2 replaces with its
                    // generic failure text.
                    val responseMsg = json.optString("msg", "")
                    val dataArray = json.optJSONArray("data")
                    // Only the first element of data is checked. For example,
                    // {"data":[{"pass":true,"adult":false}]} stores realname as true and adult as
                    // false, then reports success with false.
                    if (dataArray != null && dataArray.length() > 0) {
                        val itemObj: JSONObject? = dataArray.optJSONObject(0)
                        if (itemObj != null) {
                            val isPass = itemObj.optBoolean("pass")
                            val isAdult = itemObj.optBoolean("adult")
                            if (isPass) {
                                PrefStore.putBoolean("realname_isRealName", true)
                                PrefStore.putBoolean("realname_isAdult", isAdult)
                                // On a pass, checking is cleared here on the worker thread. On
                                // failure, DialogRunnable2 clears it on the handler thread.
                                dialog.checking.set(false)
                                handler.post(RealnameSuccessTask(dialog, isAdult))
                                return
                            }
                        }
                    }
                    // Reached when data is missing or empty, its first item is not an object, or
                    // pass is false or absent.
                    handler.post(DialogRunnable2(dialog, responseMsg, 2))
                }
            }

            else -> {
                // Any code other than 0 expects a LongRef, a BooleanRef, a Callback2 and a
                // Context, in that order.
                @Suppress("UNCHECKED_CAST")
                RealnameDialog.onCheckTimeout(
                    this.first as Ref.LongRef,
                    this.second as Ref.BooleanRef,
                    this.third as Callback2<Boolean>,
                    this.fourth as Context
                )
            }
        }
    }
}
