/*
 * Provider that looks up the second star ImageView, ivStar2, in the dialog.
 */
package com.calrevex.pop

import android.widget.ImageView
import com.dravorio.island.together.mi.R

internal class CompleteDialog2IvStar2View(private val dialog: CompleteDialog2) : () -> ImageView {
    override fun invoke(): ImageView {
        return dialog.findViewById(R.id.ivStar2)
    }
}
