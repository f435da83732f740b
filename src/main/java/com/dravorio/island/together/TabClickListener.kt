/*
 * Turns a tab tap into a startPage message for its page and ignores taps on the tab already shown.
 */
package com.dravorio.island.together

import android.view.View

import message.MessageBus
import message.Message2

class TabClickListener(
    private val activity: TogetherActivity,
    private val mTabIndex: Int
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // Index 0 maps to "index" and every other index to "challenge"; pageIndex changes before
        // sending, so repeated taps are ignored.
        when (mTabIndex) {
            0 -> {
                if (activity.pageIndex != 0) {
                    activity.pageIndex = 0
                    MessageBus.send(Message2("startPage", "index"))
                }
            }

            else -> {
                if (activity.pageIndex != 1) {
                    activity.pageIndex = 1
                    MessageBus.send(Message2("startPage", "challenge"))
                }
            }
        }
    }
}
