/*
 * Shows a yes/no dialog that back and outside touches cannot cancel. btYes runs onConfirm, which
 * closes it. The decor view and btNo get ResetDialogClickListener with codes 0 and 1. The
 * btNo listener is attached in show, which is where the lazy binding is first resolved.
 */
package com.dravorio.island.together.dialog

import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.weltalia.page.BasePageActivity
import com.weltalia.page.dialog.PageDialog
import com.dravorio.island.together.mi.R
import databinding.LandDialogResetBinding

class ResetDialog(
    activity: BasePageActivity
) : PageDialog(activity, R.layout.land_dialog_reset) {

    /**
     * Requires btNo, btYes, tvNo, tvTitle and tvYes, checked in that order with missingId naming
     * the first absent one. Only btNo is passed on to the binding.
     */
    val binding: LandDialogResetBinding by lazy {
        val decorView = getWindow().decorView
        var missingId = R.id.btNo
        val btNo = ViewBindings.findChildViewById<FrameLayout>(decorView, R.id.btNo)
        if (btNo != null) {
            missingId = R.id.btYes
            if (ViewBindings.findChildViewById<FrameLayout>(decorView, R.id.btYes) != null) {
                missingId = R.id.tvNo
                if (ViewBindings.findChildViewById<TextView>(decorView, R.id.tvNo) != null) {
                    missingId = R.id.tvTitle
                    if (ViewBindings.findChildViewById<TextView>(decorView, R.id.tvTitle) != null) {
                        missingId = R.id.tvYes
                        if (ViewBindings.findChildViewById<TextView>(decorView, R.id.tvYes) != null) {
                            return@lazy LandDialogResetBinding(decorView as FrameLayout, btNo)
                        }
                    }
                }
            }
        }
        val resourceName = decorView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    var onConfirm: (() -> Unit)? = null
    var onCancel: (() -> Unit)? = null

    override fun onInit() {
        // With both flags false, the dialog can only be closed through btYes or the click
        // listeners set up here and in show.
        cancelable = false
        cancelOnTouchOutside = false
        addClickView(R.id.btYes)
        dispatchBlock = { onConfirm?.invoke() }
        // Uses getWindow directly instead of binding, so this listener does not depend on the
        // binding having been built.
        getWindow().decorView.setOnClickListener(ResetDialogClickListener(
            this, 0
        ))
    }

    override fun show(): PageDialog {
        binding.btNo.setOnClickListener(ResetDialogClickListener(
            this, 1
        ))
        super.show()
        return this
    }
}
