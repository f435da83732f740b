/*
 * Shows a dialog whose subtitle and button text both carry the number read from config key
 * land_noads_min, with TogetherActivity.DEF_NOADS_MIN as the fallback. The binding is resolved
 * lazily on the first show. The same number then goes to DialogClickListener2 with code 0, so the
 * click handler works with the value that was displayed.
 */
package com.dravorio.island.together.dialog

import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.app.config.ConfigFacade
import com.weltalia.page.BasePageActivity
import com.weltalia.page.dialog.PageDialog
import com.dravorio.island.together.TogetherActivity
import com.dravorio.island.together.mi.R
import databinding.LandDialogNoadsBinding

class NoadsDialog(
    val activity: BasePageActivity
) : PageDialog(activity, R.layout.land_dialog_noads) {

    /**
     * Checks btCancel, btNext, tvNext and tvSub in that order, keeping missingId on the view being
     * checked so the exception names the first missing one. btCancel is required but not kept in
     * the binding.
     */
    val binding: LandDialogNoadsBinding by lazy {
        val decorView = getWindow().decorView
        var missingId = R.id.btCancel
        if (ViewBindings.findChildViewById<FrameLayout>(decorView, R.id.btCancel) != null) {
            missingId = R.id.btNext
            val btNext = ViewBindings.findChildViewById<RelativeLayout>(decorView, R.id.btNext)
            if (btNext != null) {
                missingId = R.id.tvNext
                val tvNext = ViewBindings.findChildViewById<TextView>(decorView, R.id.tvNext)
                if (tvNext != null) {
                    missingId = R.id.tvSub
                    val tvSub = ViewBindings.findChildViewById<TextView>(decorView, R.id.tvSub)
                    if (tvSub != null) {
                        return@lazy LandDialogNoadsBinding(decorView as FrameLayout, btNext, tvNext, tvSub)
                    }
                }
            }
        }
        val resourceName = decorView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun show(): PageDialog {
        val min = ConfigFacade.getInt("land_noads_min", TogetherActivity.DEF_NOADS_MIN)
        // Both strings are formatted with the same min, so the subtitle and the button always show
        // one value.
        binding.tvSub.text = getContext().getString(R.string.land_dialog_noads_title_sub, min)
        binding.tvNext.text = getContext().getString(R.string.land_dialog_bt_noads, min)
        binding.btNext.setOnClickListener(
            DialogClickListener2(
                min, 0, this
            )
        )
        addDismissView(R.id.btCancel)
        // Listener and texts are set before super.show, so the first frame already shows the
        // formatted number.
        super.show()
        return this
    }
}
