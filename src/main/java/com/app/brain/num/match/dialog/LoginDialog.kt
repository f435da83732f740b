/*
 * Shows the login layout inside a NumberMatchActivity and sets up no views or listeners of its
 * own.
 */
package com.app.brain.num.match.dialog

import android.content.Context
import com.app.brain.num.match.NumberMatchActivity
import com.dravorio.island.together.mi.R

class LoginDialog constructor(context: NumberMatchActivity) :
    AppDialog(context, R.layout.nm_dialog_login_layout) {

    override fun initView(context: Context) {
    }
}
