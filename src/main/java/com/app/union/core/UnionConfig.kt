/*
 * Holds per-platform settings for oppo, vivo, mi and m4399 in one shared instance exposed through
 * companion getters. init reads union_config.json from the app's assets and parses each platform's
 * section with Gson. It then copies the parsed fields onto the shared objects, and absent sections
 * keep their defaults. Call init before reading the values, since until then the getters return
 * defaults.
 */
package com.app.union.core

import android.content.Context
import com.app.core.tools.FileUtils
import com.app.core.tools.GsonProvider
import org.json.JSONObject

class UnionConfig {
    var oppo : Oppo = Oppo()
    var vivo : Vivo = Vivo()
    var mi: Mi = Mi()
    var m4399: M4399 = M4399()

    class Oppo {
        var appId : String = ""
        var isAutoLogin: Boolean = true
        var isDebug: Boolean = false
        var key: String = ""
        var secret: String = ""
        var type: String = ""
        var isOfflineGame: Boolean = true
    }
    class Vivo {
        var appId : String = ""
        var isAutoLogin: Boolean = true
    }
    class Mi {
        var appId : String = ""
        var appKey : String = ""
        var isAutoLogin: Boolean = true
    }
    class M4399 {
        var appId: String = ""
        var isAutoLogin: Boolean = true
    }

    companion object {
        /**
         * All getters share this one instance. init changes its nested objects in place rather
         * than replacing them, so references taken earlier see the new values.
         */
        private val unionConfig: UnionConfig = UnionConfig()

        val oppo: Oppo
            get() = unionConfig.oppo

        val vivo: Vivo
            get() = unionConfig.vivo

        val mi: Mi
            get() = unionConfig.mi

        val m4399: M4399
            get() = unionConfig.m4399
        fun init(app:Context){
            // Any failure, such as a missing asset or malformed JSON, is swallowed. Sections
            // copied before the failure keep their new values, and the rest keep their defaults.
            try {
                app.assets.open("union_config.json").use { inputStream ->
                    FileUtils.readStreamAsString(inputStream)?.run {
                        val obj = JSONObject(this)
                        obj.optJSONObject("mi")?.run {
                            // Gson fills fields by JSON name, and keys missing from the section
                            // keep the defaults from Mi's initializers.
                            GsonProvider.getGson().fromJson(this.toString(),Mi::class.java)?.run {
                                unionConfig.mi.appKey = appKey
                                unionConfig.mi.appId = appId
                                unionConfig.mi.isAutoLogin = isAutoLogin
                            }
                        }
                        // Sections are applied in the order mi, oppo, vivo, m4399, which decides
                        // which ones are updated if an exception stops init part way.
                        obj.optJSONObject("oppo")?.run {
                            GsonProvider.getGson().fromJson(this.toString(),Oppo::class.java)?.run {
                                unionConfig.oppo.appId = appId
                                unionConfig.oppo.isDebug = isDebug
                                unionConfig.oppo.key = key
                                unionConfig.oppo.secret = secret
                                unionConfig.oppo.type = type
                                unionConfig.oppo.isOfflineGame = isOfflineGame
                                unionConfig.oppo.isAutoLogin = isAutoLogin
                            }
                        }
                        obj.optJSONObject("vivo")?.run {
                            GsonProvider.getGson().fromJson(toString(),Vivo::class.java)?.run {
                                unionConfig.vivo.appId = appId
                                unionConfig.vivo.isAutoLogin = isAutoLogin
                            }
                        }
                        obj.optJSONObject("m4399")?.run {
                            GsonProvider.getGson().fromJson(toString(),M4399::class.java)?.run {
                                unionConfig.m4399.appId = appId
                                unionConfig.m4399.isAutoLogin = isAutoLogin
                            }
                        }
                    }
                }
            } catch (ignore: Exception) {
            }
        }
    }
}
