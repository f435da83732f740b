/*
 * Sorts BlockInfo items by sortKey, largest first; both arguments must be BlockInfo.
 */
package com.calrevex.pop

class BlockInfoComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((b as GameView.BlockInfo).sortKey, (a as GameView.BlockInfo).sortKey)
    }
}
