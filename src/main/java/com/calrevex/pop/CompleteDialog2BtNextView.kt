/*
 * Lazily looks up the dialog's btCountinue (next) view each time it is invoked.
 */
package com.calrevex.pop

import android.view.View
import com.dravorio.island.together.mi.R

internal class CompleteDialog2BtNextView(private val dialog: CompleteDialog2) : () -> View {
    override fun invoke(): View {
        return dialog.findViewById(R.id.btCountinue)
    }
}
