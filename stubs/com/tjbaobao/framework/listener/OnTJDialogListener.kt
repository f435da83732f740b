/*
 * Stand-in for com.tjbaobao.framework.listener.OnTJDialogListener (tjbaobao framework, served by no registry): what a
 * TJDialog tells its owner: a tap on one of its ids, its continue and cancel buttons, and its showing.
 */
package com.tjbaobao.framework.listener

import android.content.DialogInterface
import android.view.View

interface OnTJDialogListener {
    fun onTJClick(view: View): Int = 0

    fun onBtContinueClick(view: View) {}

    fun onBtCancelClick(view: View) {}

    fun onShow(dialog: DialogInterface?, showDelayMill: Int) {}
}
