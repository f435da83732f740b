/*
 * Holds a duration for an animation between two value frames; setDuration returns the same
 * instance so calls can chain, and ofInt builds one from two Int bounds through
 * ValueFrame.setIntValue.
 */
package com.selvinor.cas

import com.selvinor.cas.info.ValueFrame
import app.model2.SecondaryValueFrame

/**
 * @Name CasAnimator
 */
class CasAnimator<Value : ValueFrame>(valueStart: Value, valueEnd: Value) {

    private var duration = 280L

    fun setDuration(duration: Long): CasAnimator<Value> {
        this.duration = duration
        return this
    }

    fun start() {

    }

    companion object {

        fun ofInt(start: Int, end: Int): CasAnimator<SecondaryValueFrame> {
            return CasAnimator(
                    ValueFrame.setIntValue(start),
                    ValueFrame.setIntValue(end)
            )
        }

    }

}
