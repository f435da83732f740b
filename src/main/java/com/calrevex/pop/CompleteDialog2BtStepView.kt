/*
 * Lazily looks up the dialog's btStep view each time it is invoked.
 */
package com.calrevex.pop

import android.view.View
import com.dravorio.island.together.mi.R

internal class CompleteDialog2BtStepView(private val dialog: CompleteDialog2) : () -> View {
    override fun invoke(): View {
        return dialog.findViewById(R.id.btStep)
    }
}
