/*
 * Base page that follows the app theme. It registers a receiver on the "main" message namespace
 * for the page's lifetime, applies the current theme once after creation, and applies it again on
 * every "changeTheme" message. Subclasses override onThemeChange to restyle their views.
 */
package com.dravorio.island.together.page

import android.content.Context
import android.os.Bundle
import com.weltalia.page.PageActivity
import com.dravorio.island.together.theme.AppTheme
import message.Message
import message.MessageBus
import message.MessageReceiver

open class AppPageActivity(context: Context) : PageActivity(context) {
    private val themeReceiver = ThemeMessageReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Paired with the unregister in onDestroy, so the receiver lives only as long as the page.
        MessageBus.register(themeReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()

        MessageBus.unregister(themeReceiver)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Gives subclasses their initial styling once their views exist.
        onThemeChange(AppTheme.currentTheme)
    }

    open fun onThemeChange(theme: AppTheme.Theme) {}

    inner class ThemeMessageReceiver : MessageReceiver() {
        override fun onGetNameSpace() = "main"

        override fun onReceive(message: Message) {
            if (message.name == "changeTheme") {
                // Posted to the UI thread because subclass handlers change views.
                runOnUiThread { onThemeChange(AppTheme.currentTheme) }
            }
        }
    }
}
