/*
 * Suspending extension on channel flow operators that passes the collector to g unchanged.
 */
package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.flow.d_2

// Hands the collector on to this operator's own collection.
internal suspend fun <S, T> ChannelFlowOperator<S, T>.collectWithContextUndispatchedBlock(collector: d_2<T>) {
    g(collector)
}
