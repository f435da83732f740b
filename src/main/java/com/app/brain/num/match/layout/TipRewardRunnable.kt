/*
 * A Runnable that packs two unrelated jobs into one class, with each secondary constructor fixing
 * the mode and the types of target and data. Mode 0 applies the result of a tip reward ad,
 * refilling hints on success and logging either way. Mode 1 stores one boolean preference
 * synchronously.
 */
package com.app.brain.num.match.layout

import analytics.Analytics
import com.app.brain.num.match.info.GameArchiveInfo
import com.app.brain.num.match.utils.AppConfigHelper
import com.app.core.tools.PrefStore

// mode 0 handles the result of a tip reward ad, mode 1 writes a boolean preference
class TipRewardRunnable private constructor(val mode: Int, val rewarded: Boolean, val target: Any, val data: Any) : Runnable {
    constructor(rewarded: Boolean, layout: GameLayout, info: GameArchiveInfo) : this(0, rewarded, layout, info)
    /**
     * Here rewarded carries the boolean value to store, not an ad result.
     */
    constructor(prefs: PrefStore, key: String, value: Boolean) : this(1, value, prefs, key)
    override fun run() {
        when (mode) {
            0 -> {
                val layout = target as GameLayout
                val info = data as GameArchiveInfo
                if (rewarded) {
                    // This is the same refill to 3 that GameToolsClickListener gives in ad-free
                    // builds.
                    AppConfigHelper.getPrefs().saveIntAsync(3, "game_tools_tip_num")
                    layout.viewBinding.btTip.setText("3")
                    run { Analytics.logEvent("nm_tools_tip", mapOf("mode" to "${layout.getMode()}_success", "level" to info.level)) }
                } else {
                    run { Analytics.logEvent("nm_tools_tip", mapOf("mode" to "${layout.getMode()}_not_rewarded", "level" to info.level)) }
                }
            }

            else -> {
                val prefs = target as PrefStore
                val key = data as String
                val edit = prefs.prefs.edit()
                edit.putBoolean(key, rewarded)
                // commit blocks the calling thread until the write finishes, unlike the saveXAsync
                // calls used elsewhere.
                edit.commit()
            }
        }
    }
}
