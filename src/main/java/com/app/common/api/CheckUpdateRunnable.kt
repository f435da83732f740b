/*
 * Sends a blocking HTTP GET with query parameters and a token header, and parses the body with
 * Gson as an UpdateCheckResponse. The callback receives the response only when it reports success.
 * IO errors, an empty body, an unsuccessful response and parse errors are only logged. The network
 * call and the callback both run on whatever thread calls run().
 */
package com.app.common.api

import com.app.common.FeedbackOrUpdateCallback
import com.app.common.api.response.BaseResponse
import com.app.common.api.response.UpdateCheckResponse
import com.app.core.tools.GsonProvider
import com.google.gson.reflect.TypeToken
import env.AppEnv
import app.ranking.RankingDefaults
import util.logErrorWithThrowable
import util.logInfo
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets

class CheckUpdateRunnable(
    service: RankingDefaults?,
    val url: String,
    val params: LinkedHashMap<String, String>?,
    callback: FeedbackOrUpdateCallback?
) : Runnable {

    val service: AppService?
    val callback: AppService.Callback2<BaseResponse<*>>?

    override fun run() {
        // Throws NullPointerException when no service was given, before any request is made.
        this.service!!.javaClass
        var result: String? = null
        var connection: HttpURLConnection? = null
        try {
            // Null params throw at the next line. An empty map leaves the bare URL. {a=1, b=2}
            // gives "url?a=1&b=2&", which is trimmed to "url?a=1&b=2". Keys and values are
            // appended without encoding.
            val stringBuilder = StringBuilder(url)
            if (!params!!.isEmpty()) {
                stringBuilder.append("?")
                val keySet: Set<String> = params.keys
                for (key in keySet) {
                    stringBuilder.append(key + "=" + params[key] + "&")
                }
            }
            // only a query string ends with a trailing "&" to strip
            val url = if (params.isEmpty()) stringBuilder.toString()
            else stringBuilder.substring(0, stringBuilder.length - 1)
            connection =
                (URL(url).openConnection() as HttpURLConnection).apply {
                    // A timeout raises an IOException, which is caught below, so result stays
                    // null.
                    readTimeout = 3000
                    connectTimeout = 3000
                    setRequestProperty("accept", "*/*")
                    setRequestProperty("connection", "Keep-Alive")
                    setRequestProperty("token", AppEnv.getToken())

                }

            val input = connection.inputStream
            // getInputStream throws IOException for error status codes, so those responses also
            // end with a null result.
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
                val baseResponse =
                    GsonProvider.getGson().fromJson<BaseResponse<*>>(result, object : TypeToken<UpdateCheckResponse>() {}.type)
                if (null != baseResponse && baseResponse.isSuccess) {
                    callback!!.onSuccess(baseResponse)
                } else {
                    // The url logged here is the property without the query string, because the
                    // local url exists only inside the try block.
                    logInfo("【AppService】url:$url\nresult=$result")
                }
            } catch (e: java.lang.Exception) {
                logErrorWithThrowable("【AppService】url:$url", e)
            }
        } else {
            logInfo("【AppService】url:$url\nresult=null")
        }
    }

    init {
        this.service = service
        this.callback = callback
    }
}
