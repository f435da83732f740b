/*
 * Runs select rounds until one yields false: each round builds a new scope on the raw
 * continuation, runs the builder, then resumes through E.
 */
package kotlinx.coroutines.selects

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Repeats the select built by [builder] while it returns `true`.
 */
public suspend inline fun whileSelect(crossinline builder: SelectBuilder<Boolean>.() -> Unit) {
    // The loop body is empty, so all the work happens in this condition.
    while (suspendCoroutineUninterceptedOrReturn<Boolean> { uCont ->
            val scope = a_2<Boolean>(uCont)
            try {
                scope.builder()
            } catch (e: Throwable) {
                // A builder failure goes to F instead of escaping, so E still runs.
                scope.F(e)
            }
            scope.E()
        }) {
        // do nothing
    }
}
