/*
 * Provider that looks up the dialog's title TextView, tvTitle, on each call.
 */
package com.calrevex.pop

import android.widget.TextView
import com.dravorio.island.together.mi.R

internal class CompleteDialog2TvTitleView(private val dialog: CompleteDialog2) : () -> TextView {
    override fun invoke(): TextView {
        return dialog.findViewById(R.id.tvTitle)
    }
}
