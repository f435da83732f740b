/*
 * Base class for dialogs that are added as children of a shared root view instead of opening a
 * separate window. The static init must set that root before any show. A stack of open dialogs
 * routes back presses to the topmost one. Subclasses build their UI in initView, which runs every
 * time the view is attached.
 */
package com.app.brain.num.match.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.core.tools.AppTools
import java.util.Stack

abstract class AppDialog(context: Context,layoutId: Int): ConstraintLayout(context){
    companion object{
        @SuppressLint("StaticFieldLeak")
        lateinit var mRootView:ViewGroup
        private val dialogStack = Stack<AppDialog>()
        fun init(rootView: ViewGroup){
            mRootView = rootView
        }

        /**
         * Returns true when an open dialog received the back press, and false when none is open.
         */
        fun onBackPress(): Boolean {
            if(dialogStack.isNotEmpty()){
                dialogStack.peek().handleBack()
                return true
            }
            return false
        }
    }
    var showed = false
    var dismissed = false
    private var listener:DialogListener? = null
    init {
        inflate(context,layoutId,this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initView(context)
    }
    abstract fun initView(context:Context)
    open fun show(){
        if(!showed){
            showed = true
            // rootView is read before addView, while this view has no parent, so the empty
            // listener lands on the dialog itself and absorbs taps on it.
            rootView.setOnClickListener{

            }
            mRootView.addView(this)
            dialogStack.push(this)
            listener?.onShow()
        }
    }
    open fun handleBack(){
        dismiss()
    }
    open fun dismiss(){
        if(!dismissed){
            dismissed = true
            // This dialog's own entry is removed from the stack, so dialogs may be dismissed in
            // any order.
            if(mRootView.childCount>0){
                mRootView.removeView(this)
                dialogStack.remove(this)
                if(dialogStack.isEmpty()){
                    rootView.setOnClickListener(null)
                }
                listener?.onDismiss()
            }else{
                // When the root has no children, the stack no longer matches what is shown, so it
                // is emptied. The listener is still notified.
                if(dialogStack.isEmpty()){
                    rootView.setOnClickListener(null)
                }else{
                    dialogStack.clear()
                }
                listener?.onDismiss()
            }
        }
    }

    interface DialogListener{
        fun onShow()
        fun onDismiss()
    }

    fun setOnDialogListener(listener: DialogListener){
        this.listener = listener
    }
    fun setTitleBannerMargin(view:View){
        // Requires the view's layout params to be MarginLayoutParams. A top margin equal to the
        // status bar height pushes the view below it.
        val layoutParams = view.layoutParams.apply {
            this as MarginLayoutParams
            setMargins(0, AppTools.getStatusBarHeight(),0,0)
        }
        view.layoutParams = layoutParams
    }
}
