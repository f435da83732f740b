/*
 * Both actions dismiss the tutorial-complete dialog first. Action 0 then calls completeListener's
 * dismiss, any other action calls onHome, and a null completeListener skips the call.
 */
package com.app.brain.num.match.dialog

import android.view.View

internal class ConfirmClickListener(
    val owner: TutorialCompleteDialog,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                owner.dismiss()
                owner.completeListener?.dismiss()
            }

            else -> {
                owner.dismiss()
                owner.completeListener?.onHome()
            }
        }
    }
}
