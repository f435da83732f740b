/*
 * App-wide settings shared between screens: the environment's config (set by TogetherActivity)
 * and whether a nickname check is running.
 */
package config

import env.AppEnv

object ConfigReader {
    var appConfig: AppEnv.LocalConfig? = null
    @Volatile var nameCheckRunning = false
}
