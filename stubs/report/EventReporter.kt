// Stand-in for the app's Firebase Analytics reporter; the Firebase SDK is not in this build, so events
// and user properties only go to the log.
package report

import android.content.Context
import android.os.Bundle
import android.util.Log

object EventReporter {
    @JvmStatic
    fun report(context: Context, name: String, bundle: Bundle) {
        Log.i("EventReporter", "$name $bundle")
    }

    @JvmStatic
    fun setUserProperty(context: Context, key: String, value: String?) {
        Log.i("EventReporter", "user property $key=$value")
    }
}
