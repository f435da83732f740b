/*
 * Google Play's in-app review flow. It needs Play's review library, which this build does not
 * ship (AppRate checks for the library before it comes here); without it the flow ends at once
 * and onDone runs.
 */
package review

import android.app.Activity

object InAppReview {
    @JvmStatic
    fun launch(activity: Activity, onDone: Runnable) {
        onDone.run()
    }
}
