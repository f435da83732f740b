/*
 * Forwards a click to thiz: INDEX_NEXT calls onNextListener, and any other index calls
 * onStepListener.
 */
package com.calrevex.pop

import android.view.View

class ViewClickDelegate(private val thiz: CompleteDialog2, private val index: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(index) {
            INDEX_NEXT -> thiz.onNextListener()
            else -> thiz.onStepListener()
        }
    }

    companion object {
        const val INDEX_NEXT = 0
    }
}
