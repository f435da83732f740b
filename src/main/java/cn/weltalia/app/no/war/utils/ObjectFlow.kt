/*
 * Maps a Preferences flow to one key's values by wrapping each collector in PreferencesFlow. Every
 * snapshot emits, whether the value changed or not.
 */
package cn.weltalia.app.no.war.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// 从 Preferences 流中取出 key 对应的值
class ObjectFlow(private val flow: Flow<Preferences>, private val key: Preferences.Key<Any>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        flow.collect(PreferencesFlow(collector, key))
    }
}
