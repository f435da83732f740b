// Stand-in for the app's Firebase Remote Config wrapper; the Firebase SDK is not in this build, so
// it holds no fetched values and every key reads as empty.
package remote

object FirebaseConfig {
    private val values = HashMap<String, String>()

    fun getValue(key: String): String = values[key] ?: ""
}
