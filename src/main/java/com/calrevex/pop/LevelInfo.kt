/*
 * Plain data holder for one level's difficulty, grid size, number and stars.
 */
package com.calrevex.pop

import androidx.annotation.Keep

@Keep
class LevelInfo {
    var difficulty = 0
    var colCount = 0
    var rowCount = 0
    var level = 0
    var starNum = 0
}
