/*
 * One cell of the level grid: the level's 0-based index and whether it is complete.
 */
package app.model

class LevelInfo(val index: Int) {
    var isComplete = false
}
