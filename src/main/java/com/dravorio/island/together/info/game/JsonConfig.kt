/*
 * Holds a puzzle's width, height, island and bridge lists and difficulty; three fields are
 * Java-transient.
 */
package com.dravorio.island.together.info.game

class JsonConfig {
    var width: Int = 6
    var height: Int = 9
    var islands: List<Int> = ArrayList()
    var bridges: List<IntArray> = ArrayList()
    @Transient
    var doubleWeight: Double = 0.0
    @Transient
    var solvedCount: Int = 0
    @Transient
    var landSize: Int = 0
    var diff: Float = 0.0f
}
