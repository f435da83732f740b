/*
 * Mutable save-state holder: completed-level lists and level numbers keyed by string, tool and hp
 * counters from zero, session strings empty.
 */
package com.dravorio.island.together.info.account

class SavesInfo {
    //当前存档中完成关卡的数据
    val completeData = mutableMapOf<String, MutableList<Int>>()
    var maxLevelsMap = mutableMapOf<String, Int>()
    var levelsMap = mutableMapOf<String, Int>()
    var lastLevelType = 0
    var layerToolsNum = 0
    var nextToolsNum = 0
    var tipToolsNum = 0
    var maxLevelsNum = 0
    var hpMaxNum = 0
    var hpNum = 0
    var sessionToken = ""
    var nickName = ""
}
