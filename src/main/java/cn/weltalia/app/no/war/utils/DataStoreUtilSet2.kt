/*
 * Builds a suspend edit block that stores one value under one key in a MutablePreferences.
 */
package cn.weltalia.app.no.war.utils

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal fun dataStoreUtilSet2(
    key: Preferences.Key<Any>,
    value: Any
): suspend (MutablePreferences) -> Unit {
    return {
        it[key] = value
    }
}
