/*
 * Registers the message receivers: the ad receiver only when ClassAvailability's check passes, the
 * SDK receiver every time.
 */
package com.app.status

import androidx.annotation.Keep
import app.integration.ClassAvailability
import message.MessageBus

@Keep
object AppStatus {

    @JvmStatic
    fun init() {
        if (ClassAvailability.isClassAvailable("")) {
            MessageBus.register(AdMsgFactory())
        }
        MessageBus.register(SdkMsgFactory())
    }
}
