/*
 * Sorts BlockInfo items by index, largest first; both arguments must be BlockInfo.
 */
package com.calrevex.pop

class BlockInfoComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((b as GameView.BlockInfo).index, (a as GameView.BlockInfo).index)
    }
}
