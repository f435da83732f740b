/*
 * Keeps temporary ad state per key in one shared, insertion-ordered map: scene info, callback and
 * host view group. Either create builds a container and stores it under the key, replacing any
 * earlier one. get reads it back, and destroy removes it and releases its view and callback.
 */
package com.app.ad.manager

import android.view.ViewGroup

import ad.listener.AdListener
import app.manager.ActivityManager
import com.app.ad.info.AdInfo
import com.app.ad.info.SceneInfo

// 临时对象存储器
class TempLifeContainer(
    val sceneInfo: SceneInfo?,
    var adCallback: AdListener<AdInfo>?
) {
    /**
     * Set by callers after creation; destroy clears its children and drops the reference.
     */
    var viewGroup: ViewGroup? = null

    companion object {
        private val containers = linkedMapOf<String, TempLifeContainer>()

        fun create(key: String, sceneInfo: SceneInfo, adCallback: AdListener<AdInfo>? = null): TempLifeContainer {
            return TempLifeContainer(sceneInfo, adCallback).also {
                containers[key] = it
            }
        }

        fun create(key: String, adCallback: AdListener<AdInfo>? = null): TempLifeContainer {
            return TempLifeContainer(null, adCallback).also {
                containers[key] = it
            }
        }

        /**
         * For banner and splash, the current activity's ID picks the entry, e.g. key banner with
         * activity ID 7 reads banner_7. If that entry is absent it returns null with no fallback.
         * The plain key is used only when there is no activity or no ID.
         */
        fun get(key: String): TempLifeContainer? {
            // banner、splash 按当前 Activity 区分存储
            if (key == "banner" || key == "splash") {
                val nowActivity = ActivityManager.getNowActivity()
                val activityId = nowActivity?.let {
                    ActivityManager.activityId(it)
                }
                if (activityId != null) {
                    return containers["${key}_$activityId"]
                }
            }
            return containers[key]
        }

        /**
         * Nulling the fields after removal keeps anything still holding the container from
         * reaching the views or callback.
         */
        fun destroy(key: String) {
            val container = containers[key]
            containers.remove(key)
            container?.let {
                it.viewGroup?.removeAllViews()
                it.viewGroup = null
                it.adCallback = null
            }
        }
    }
}
