/*
 * Stand-in for com.tjbaobao.framework.dialog.TJDialog (tjbaobao framework, served by no registry): a Dialog on a
 * layout. The ids onInitClick returns go to onClick; the layout's framework buttons (fw_dialog_win_bt_continue,
 * _cancel, _close) reach the OnTJDialogListener and close the dialog unless isCantClose().
 */
package com.tjbaobao.framework.dialog

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import com.tjbaobao.framework.R
import com.tjbaobao.framework.listener.OnTJDialogListener
import com.tjbaobao.framework.utils.BaseHandler

abstract class TJDialog @JvmOverloads constructor(context: Context, layoutId: Int, styleId: Int = 0) :
    Dialog(context, styleId) {
    val baseView: View = LayoutInflater.from(context).inflate(layoutId, null)
    val baseHandler: Handler = BaseHandler { onHandlerMessage(this, it) }
    private var listener: OnTJDialogListener? = null
    private var btClickClose = true

    init {
        setContentView(baseView)
        val ids = intArrayOf(R.id.fw_dialog_win_bt_continue, R.id.fw_dialog_win_bt_cancel, R.id.fw_dialog_win_bt_close)
        for (id in ids + (onInitClick() ?: IntArray(0))) {
            baseView.findViewById<View>(id)?.setOnClickListener { onClick(it) }
        }
        setOnShowListener { listener?.onShow(it, 0) }
        onInitView(baseView)
    }

    abstract fun onInitClick(): IntArray?

    abstract fun onInitView(baseView: View)

    open fun onClick(view: View) {
        when (view.id) {
            R.id.fw_dialog_win_bt_continue -> onBtContinueClick(view)
            R.id.fw_dialog_win_bt_cancel -> onBtCancelClick(view)
            else -> listener?.onTJClick(view)
        }
        if (view.id in intArrayOf(R.id.fw_dialog_win_bt_continue, R.id.fw_dialog_win_bt_cancel, R.id.fw_dialog_win_bt_close)
            && !isCantClose()
        ) {
            dismiss()
        }
    }

    open fun onBtContinueClick(view: View) {
        listener?.onBtContinueClick(view)
    }

    open fun onBtCancelClick(view: View) {
        listener?.onBtCancelClick(view)
    }

    fun setOnTJDialogListener(listener: OnTJDialogListener?) {
        this.listener = listener
    }

    /** Whether the framework buttons and the back key leave the dialog open. */
    fun isCantClose(): Boolean = !btClickClose

    fun setBtClickClose(close: Boolean) {
        btClickClose = close
    }

    override fun show() {
        setCancelable(!isCantClose())
        super.show()
    }

    open fun destroy() {
        baseHandler.removeCallbacksAndMessages(null)
        listener = null
        dismiss()
    }

    companion object {
        /** baseHandler's message callback: a dialog consumes no message of its own, its posts run as usual. */
        fun onHandlerMessage(dialog: TJDialog, msg: Message): Boolean = false
    }
}
