/*
 * Forwards a click to dialog: INDEX_NEXT calls onNextListener, and any other index calls
 * onStepListener.
 */
package com.calrevex.pop

import android.view.View

class ViewClickDelegate(private val dialog: CompleteDialog2, private val index: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(index) {
            INDEX_NEXT -> dialog.onNextListener()
            else -> dialog.onStepListener()
        }
    }

    companion object {
        const val INDEX_NEXT = 0
    }
}
