package com.app.config

import env.AppEnv
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConfigFacadeTest {
    @Test
    fun remoteValuesFallBackToDefaultsThroughRemoteSourceThenAbTest() {
        val app = RuntimeEnvironment.getApplication()
        AppEnv.init(app)
        // No remote-config backend holds a value: every read gives the caller's default.
        assertEquals(2, ConfigFacade.getInt("land_hp_max", 2))
        assertEquals(null, ConfigFacade.getString("WeltaliaAdConfigB", null))

        AppABTest.init(app)
        AppABTest.fixValue("hp_test", mapOf("land_hp_max_fixed" to "5"))
        // Once the AB test runs, values go through it: a fixed value wins, the rest keep defaults.
        assertEquals(5, ConfigFacade.getInt("land_hp_max_fixed", 3))
        assertEquals(1.5f, ConfigFacade.getFloat("land_speed", 1.5f))
        assertEquals(false, ConfigFacade.getBoolean("land_switch"))
    }
}
