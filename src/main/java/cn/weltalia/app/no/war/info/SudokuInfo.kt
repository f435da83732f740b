/*
 * A level's board as GameViewNew plays it: the solution grid (data, 1 = painted), the player's
 * marks (userData: 0 untouched, 1 painted, -1 marked empty, 2/-2 locked) and the current row and
 * column counts, which shrink as lines pop.
 */
package cn.weltalia.app.no.war.info

class SudokuInfo {
    var code: String = ""
    var data: Array<IntArray> = arrayOf()
    var userData: Array<IntArray> = arrayOf()
    var sizeRow: Int = 0
    var sizeCol: Int = 0

    fun maxSize(): Int = Math.max(sizeRow, sizeCol)
}
