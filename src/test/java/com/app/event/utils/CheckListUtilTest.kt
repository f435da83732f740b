/*
 * Runs two events through CheckListUtil after AppEnv.init, then reads each checklist item's result
 * from infoMap by the item's name. A complete ad_show event is expected to be found and passed. An
 * ad_call event without ad_type is expected to be found and flagged as an error.
 */
package com.app.event.utils

import com.app.event.info.CheckListInfo
import env.AppEnv
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CheckListUtilTest {
    @Test
    fun eventsArePassedOrFailedAgainstTheChecklistAsset() {
        AppEnv.init(RuntimeEnvironment.getApplication())

        assertTrue(CheckListUtil.checkEvent("ad_show", hashMapOf("ad_type" to "video", "ad_provider" to "mi")))
        val show = CheckListUtil.infoMap["广告展示"] as CheckListInfo
        assertTrue(show.isContains && show.isPass && !show.isError)

        // ad_call needs a non-null ad_type
        assertFalse(CheckListUtil.checkEvent("ad_call", hashMapOf<String, Any>("flags" to "call")))
        val call = CheckListUtil.infoMap["广告调用"] as CheckListInfo
        assertTrue(call.isContains && call.isError && !call.isPass)
    }
}
