/*
 * Shows the challenge layout on the theme's background and closes itself on the first message of
 * any name in the "startPage" namespace, unregistering its receiver before finishing.
 */
package com.dravorio.island.together.page

import android.content.Context
import android.os.Bundle
import com.dravorio.island.together.TogetherActivity
import com.dravorio.island.together.mi.R
import com.dravorio.island.together.theme.AppTheme
import message.Message
import message.MessageBus
import message.MessageReceiver

class ChallengePageActivity(context: Context) : AppPageActivity(context) {
    private var startPageReceiver: StartPageReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.land_challenge_page_activity)

        // The receiver removes itself when a message arrives, or is removed in onDestroy.
        startPageReceiver = StartPageReceiver().also { MessageBus.register(it) }
    }

    override fun onThemeChange(theme: AppTheme.Theme) = setBackgroundColor(theme.game.backgroundColor)

    override fun onDestroy() {
        super.onDestroy()
        startPageReceiver?.let { MessageBus.unregister(it) }
        startPageReceiver = null
        // Left by back as well as by the Home tab: the Challenge tab opens it again.
        (activity as? TogetherActivity)?.pageIndex = 0
    }

    inner class StartPageReceiver : MessageReceiver() {
        override fun onGetNameSpace() = "startPage"
        override fun onReceive(message: Message) {
            MessageBus.unregister(this)
            startPageReceiver = null
            finish()
        }
    }
}
