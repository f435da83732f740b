package com.app.status

import androidx.annotation.Keep
import integration.isClassAvailable
import message.MessageBus

@Keep
object AppStatus {

    @JvmStatic
    fun init() {
        if (isClassAvailable("")) {
            MessageBus.register(AdMsgFactory())
        }
        MessageBus.register(SdkMsgFactory())
    }
}
