/*
 * Holds one ad scene's settings: a scene ID that defaults to DEF_SCENE, a must-show flag and an
 * optional ad ID. The chained Builder fills them in.
 */
package com.app.ad.info

// 场景信息体
class SceneInfo {
    // 场景ID
    var sceneId = DEF_SCENE

    // 是否为必现广告
    var isMustBe = false

    // 指定的广告ID
    var adId: String? = null

    class Builder {
        private val sceneInfo = SceneInfo()

        /**
         * Returns the one instance the builder mutates, so setters called after build still change
         * that object.
         */
        fun build(): SceneInfo = sceneInfo

        fun setSceneId(sceneId: String): Builder {
            sceneInfo.sceneId = sceneId
            return this
        }

        fun setMustBe(mustBe: Boolean): Builder {
            sceneInfo.isMustBe = mustBe
            return this
        }

        fun setAdId(adId: String?): Builder {
            sceneInfo.adId = adId
            return this
        }
    }

    companion object {
        // 默认场景ID
        const val DEF_SCENE = "_default"
    }
}
