// Stand-in for the app's Huawei AGConnect remote config wrapper; the Huawei SDK is not in this
// build, so it holds no fetched values and every key reads as null.
package remote

object HuaweiConfig {
    private val values = HashMap<String, String>()

    fun getValue(key: String): String? = values[key]
}
