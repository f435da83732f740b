/*
 * getGson goes through the overridden ThreadLocal.get, so no Gson instance is ever cached per
 * thread.
 */
package com.app.core.tools

import com.google.gson.Gson

object GsonProvider {
    // 每次 get 都返回新的 Gson 实例
    class GsonThreadLocal : ThreadLocal<Gson>() {
        override fun get(): Gson {
            return Gson()
        }
    }

    val gsonThreadLocal = GsonThreadLocal()

    @JvmStatic
    fun getGson(): Gson = gsonThreadLocal.get()
}
