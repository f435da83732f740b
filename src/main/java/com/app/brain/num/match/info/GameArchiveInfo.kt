/*
 * Saved state of one game: score progress, level, completion flags, timestamps, and the list of
 * board cells held as GameInfo.
 */
package com.app.brain.num.match.info

/**
 * game archive
 */
class GameArchiveInfo {
    var createTime = 0L
    var score = 0
    var addNumber = 4
    var targetScore = 0
    var gameInfoList: MutableList<GameInfo> = ArrayList()
    var isFail = false
    var isComplete = false
    var completeTime = 0L
    var updateTime = 0L
    var level = 1
    var scoreTipDate: String? = null
    var name: String = ""
    var tipArray: IntArray? = null
}
