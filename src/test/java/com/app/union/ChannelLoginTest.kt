/*
 * Checks that the channel login waits for privacy consent. UnionManager's flags are reset by
 * reflection, AppSdk is initialised with consent stored as false, and a listener collects each
 * login. AppSdk.onCreate plus a drained main looper must produce no login. agreePrivacy plus
 * another drain must produce exactly one login, with uid, token and user name filled and the mi
 * platform.
 */
package com.app.union

import android.app.Activity
import android.os.Looper
import com.app.core.tools.PrefStore
import com.app.sdk.AppSdk
import com.app.union.core.LoginInfo
import com.app.union.core.UnionListener
import env.AppEnv
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChannelLoginTest {
    @Test
    fun unionSignsInThroughXiaomiOnlyAfterPrivacyConsent() {
        AppEnv.init(RuntimeEnvironment.getApplication())
        // UnionManager is created once per process: an earlier test's start in this JVM has run it.
        for ((flag, value) in listOf("pendingInit" to true, "created" to false)) {
            // The fields are static, hence the null receiver for setBoolean.
            UnionManager::class.java.getDeclaredField(flag).apply { isAccessible = true }.setBoolean(null, value)
        }
        AppSdk.init(RuntimeEnvironment.getApplication())
        PrefStore.putBoolean("is_agree_privacy", false)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val logins = mutableListOf<LoginInfo>()
        UnionManager.mUnionAdapter.unionListener = object : UnionListener {
            override fun onLoginSuccess(info: LoginInfo) {
                logins += info
            }
        }

        AppSdk.onCreate(activity)
        // Draining the main looper runs everything onCreate posted. An empty list therefore means
        // no sign-in happened, not that the work had yet to run.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(logins.isEmpty())

        AppSdk.agreePrivacy(activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, logins.size)
        val info = logins[0]
        assertTrue(!info.uid.isNullOrEmpty() && !info.token.isNullOrEmpty() && !info.userName.isNullOrEmpty())
        assertEquals(LoginInfo.PLATFORM_MI, info.platform)
    }
}
