/*
 * A load in progress that an ad adapter keeps per ad type: cancelled when the load ends, told
 * when it timed out.
 */
package listener

interface PendingTask {
    fun cancel()
    fun onTimeout()
}
