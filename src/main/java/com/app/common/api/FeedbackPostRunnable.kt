/*
 * Sends a form-encoded POST with a token header and parses the reply with Gson as a generic
 * BaseResponse. The callback receives the response only when it reports success. IO errors, an
 * empty reply, an unsuccessful response and parse errors are only logged. The network call and the
 * callback run on the thread that calls run().
 */
package com.app.common.api

import com.app.common.FeedbackOrUpdateCallback
import com.app.common.api.response.BaseResponse
import com.app.core.tools.GsonProvider
import com.google.gson.reflect.TypeToken
import env.AppEnv
import app.ranking.RankingService
import util.logErrorWithThrowable
import util.logInfo
import java.io.BufferedWriter
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

class FeedbackPostRunnable(
    service: RankingService?,
    val url: String,
    params: LinkedHashMap<String, String>?,
    callback: FeedbackOrUpdateCallback?
) : Runnable {

    val service: AppService?
    val params: Map<String, String>?
    val callback: AppService.Callback2<BaseResponse<*>>?

    override fun run() {
        // Throws NullPointerException when no service was given, before any connection is opened.
        this.service!!.javaClass
        var result: String? = null
        var connection: HttpURLConnection? = null
        try {
            connection = (URL(url).openConnection() as HttpURLConnection)
            // Timeouts are 8 seconds here. An expiry surfaces as an IOException and leaves result
            // null.
            connection!!.readTimeout = 8000
            connection.connectTimeout = 8000
            connection.doInput = true
            connection.doOutput = true
            connection.requestMethod = "POST"
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.setRequestProperty("token", AppEnv.getToken())
            val stringBuilder = StringBuilder()
            // Keys and values are URL-encoded as UTF-8. For example, {msg="a b", id=7} becomes
            // "msg=a+b&id=7&".
            val keySet: Set<String> = params!!.keys
            for (key in keySet) {
                stringBuilder.append(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(params[key].toString(), "UTF-8") + "&")
            }
            // This drops the trailing "&". With empty params the end index is -1, so substring
            // throws StringIndexOutOfBoundsException, which the IOException handler does not
            // catch.
            val body = stringBuilder.substring(0, stringBuilder.length - 1)
            logInfo("url:$body")
            // After encoding, the body is plain ASCII, so the writer's default charset does not
            // change the bytes sent.
            val writer = BufferedWriter(OutputStreamWriter(connection.outputStream))
            writer.write(body)
            writer.flush()
            // The body must be fully written and closed before the response stream is read.
            writer.close()
            val input = connection.inputStream
            val bytes = input.use { it.readBytes() }
            input.close()
            result = String(bytes, StandardCharsets.UTF_8)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            connection?.disconnect()
        }
        if (!result.isNullOrEmpty()) {
            try {
                //用GSON解析
                val type = object : TypeToken<BaseResponse<*>?>(){}.type
                val baseResponse = GsonProvider.getGson().fromJson<BaseResponse<*>>(result, type)
                if (null != baseResponse && baseResponse.isSuccess) {
                    callback!!.onSuccess(baseResponse)
                } else {
                    logInfo("【AppService】url:$url\nresult=$result")
                }
            } catch (e: java.lang.Exception) {
                // This also catches exceptions thrown by the callback.
                logErrorWithThrowable("【AppService】url:$url", e)
            }
        } else {
            logInfo("【AppService】url:$url\nresult=null")
        }
    }

    init {
        this.service = service
        this.params = params
        this.callback = callback
    }
}
