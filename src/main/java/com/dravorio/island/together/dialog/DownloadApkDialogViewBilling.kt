/*
 * Builds a FrameBinding from the owner dialog's window decor view by checking for the cancel
 * button, the next button and the next label in that order. The checks stop at the first missing
 * view, so later views are never looked up, and the exception names the view that failed.
 */
package com.dravorio.island.together.dialog

import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.binding.FrameBinding
import com.dravorio.island.together.mi.R

internal class DownloadApkDialogViewBilling(
    private val owner: DownloadApkDialog
) : () -> FrameBinding {
    override fun invoke(): FrameBinding {
        val decorView = owner.getWindow().decorView
        var id = R.id.btCancel
        val btCancel = ViewBindings.findChildViewById<FrameLayout>(decorView, R.id.btCancel)
        if (btCancel != null) {
            id = R.id.btNext
            val btNext = ViewBindings.findChildViewById<RelativeLayout>(decorView, R.id.btNext)
            if (btNext != null) {
                id = R.id.tvNext
                if (ViewBindings.findChildViewById<TextView>(decorView, R.id.tvNext) != null) {
                    // tvNext is only checked for presence; the binding holds the decor view cast
                    // to FrameLayout and the two buttons.
                    return FrameBinding(decorView as FrameLayout, btCancel, btNext)
                }
            }
        }
        // The id left in 'id' is the first required view that was not found
        val resourceName = decorView.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
