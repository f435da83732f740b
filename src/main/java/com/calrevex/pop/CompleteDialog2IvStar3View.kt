/*
 * Provider that looks up the third star ImageView, ivStar3, in the dialog.
 */
package com.calrevex.pop

import android.widget.ImageView
import com.dravorio.island.together.mi.R

internal class CompleteDialog2IvStar3View(private val dialog: CompleteDialog2) : () -> ImageView {
    override fun invoke(): ImageView {
        return dialog.findViewById(R.id.ivStar3)
    }
}
