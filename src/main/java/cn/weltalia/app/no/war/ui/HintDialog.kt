/*
 * Purchase dialog opened by the hint button. Both readiness checks ask the layout's listener and
 * return false when no listener is set.
 */
package cn.weltalia.app.no.war.ui

import android.content.Context

import cn.weltalia.app.no.war.dialog.TalentsBuyDialog

class HintDialog (private val layout: GameLayout, context: Context) : TalentsBuyDialog(context) {

    override fun isBombAdReady(): Boolean {
        return layout.listener?.isInputLocked() ?: false
    }

    override fun isOnceAdReady(): Boolean {
        return layout.listener?.isLevelActive() ?: false
    }
}
