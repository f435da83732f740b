/*
 * Preference store for red-dot state, opened on first access to the object.
 */
package com.app.brain.num.match.utils

import com.app.core.tools.PrefStore
import env.AppEnv

object PrefsStore {

    val redDotStore = PrefStore.getInstance(AppEnv.getContext(), "weltalia-" + "red_dot")
}
