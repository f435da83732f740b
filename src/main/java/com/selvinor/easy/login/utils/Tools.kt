/*
 * Wraps a private SharedPreferences file for typed reads and background writes. Reads run on the
 * caller's thread and choose the getter from the runtime type of the default. Writes are queued on
 * a two-thread pool and committed there, so a read made right after a set may still return the old
 * value.
 */
package com.selvinor.easy.login.utils

import android.content.Context
import java.util.concurrent.Executors

class Tools(context: Context) {

    private val threadPool = Executors.newFixedThreadPool(2)
    private val pref = context.getSharedPreferences("login-easy", Context.MODE_PRIVATE)

    /**
     * 本地存储
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getSharedPreferencesValue(key: String?, defaultValue: T) : T {
        // A null default reads the key as a String, and a default of any other unlisted type
        // returns null.
        return when (defaultValue) {
            is Int ->  pref.getInt(key, defaultValue) as T
            is Float -> pref.getFloat(key, defaultValue) as T
            is Long -> pref.getLong(key, defaultValue) as T
            is Boolean -> pref.getBoolean(key, defaultValue) as T
            is String -> pref.getString(key, defaultValue) as T
            null -> pref.getString(key, null) as T
            else -> null as T
        }
    }

    fun setSharedPreferencesValue(key: String?, value: Any?) {
        threadPool.submit(Runnable { applySharedPreferencesValue(value, key) })
    }

    private fun applySharedPreferencesValue(value: Any?, key: String?) {
        pref.edit().also {
            // A value of any other type adds nothing to the editor, but commit still runs.
            when (value) {
                is Int -> it.putInt(key, value)
                is Float -> it.putFloat(key, value)
                is Long -> it.putLong(key, value)
                is Boolean -> it.putBoolean(key, value)
                is String, null -> it.putString(key, value as String?)
            }
        }.commit()
    }
}
