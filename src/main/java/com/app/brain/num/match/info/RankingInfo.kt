/*
 * Holds one ranking entry: a player name and a long score.
 */
package com.app.brain.num.match.info

/**
 * 排行
 */
class RankingInfo{
    var name = ""
    var score = 0L
}
