/*
 * Holds one country's name and score for a country ranking list.
 */
package com.app.brain.num.match.info

class CountryRankingInfo{
    var name = ""
    // 国家分数
    var value = 0
}
