/*
 * Listens on the "sys.sdk" namespace and matches the "onInitSuccess" name, taking no action for it
 * or any other name.
 */
package com.app.status

import message.Message
import message.MessageReceiver

class SdkMsgFactory : MessageReceiver() {
    override fun onGetNameSpace(): String {
        return "sys.sdk"
    }

    override fun onReceive(message: Message) {
        when (message.name) {
            "onInitSuccess" -> {
            }
        }
    }
}
