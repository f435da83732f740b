/*
 * Blocking HTTP helpers: HttpUtils.get for a GET, HttpUtil.request for a POST of a prepared body.
 * Both return the reply body, or null when the request fails.
 */
package com.app.common.utils

import java.net.HttpURLConnection
import java.net.URL

object HttpUtils {
    fun get(url: String): String? = HttpUtil.request(url, null)
}

object HttpUtil {
    fun request(url: String, body: String?, contentType: String = "application/x-www-form-urlencoded"): String? {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 8000
            connection.readTimeout = 8000
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", contentType)
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            connection.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            connection?.disconnect()
        }
    }
}
