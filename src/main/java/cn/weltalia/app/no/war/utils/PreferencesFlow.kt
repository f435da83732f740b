/*
 * Serves as the per-collection adapter for ObjectFlow; a snapshot without the key forwards null.
 */
package cn.weltalia.app.no.war.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

// 把 Preferences 中 key 对应的值发送给下游
class PreferencesFlow(private val flow: FlowCollector<Any?>, private val key: Preferences.Key<Any>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        flow.emit(value[key])
    }
}
