/*
 * Purchase dialog opened by the bomb button. It uses the same listener-backed readiness checks as
 * HintDialog, returning false without a listener.
 */
package cn.weltalia.app.no.war.ui

import android.content.Context

import cn.weltalia.app.no.war.dialog.TalentsBuyDialog

class BombDialog(private val layout: GameLayout, context: Context) : TalentsBuyDialog(context) {
    override fun isBombAdReady(): Boolean {
        return layout.listener?.isInputLocked() ?: false
    }

    override fun isOnceAdReady(): Boolean {
        return layout.listener?.isLevelActive() ?: false
    }
}
