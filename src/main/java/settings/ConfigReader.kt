/*
 * The ad configuration shipped in assets/app_ad_config.json (one block per ad SDK), read on first
 * use; null when the asset is missing or unreadable.
 */
package settings

import env.AppEnv
import org.json.JSONObject

object ConfigReader {
    val adConfigJson: JSONObject? by lazy {
        try {
            JSONObject(AppEnv.getContext().assets.open("app_ad_config.json").bufferedReader().use { it.readText() })
        } catch (e: Exception) {
            null
        }
    }
}
