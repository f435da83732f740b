/*
 * Companion factories return a new SecondaryValueFrame for Int input and a new PrimaryValueFrame
 * for Float input.
 */
package com.selvinor.cas.info

import app.model2.PrimaryValueFrame
import app.model2.SecondaryValueFrame

/**
 * @Name ValueFrame
 */
open class ValueFrame {

    companion object {

        fun setIntValue(value: Int): SecondaryValueFrame {
            return SecondaryValueFrame()
        }

        fun setFloatValue(value: Float): PrimaryValueFrame {
            return PrimaryValueFrame()
        }

    }

}
