// Stand-in for the app's Umeng remote config setup; the Umeng SDK is not in this build.
package remote

object UmengConfig {
    @JvmField
    var initState = false
}
