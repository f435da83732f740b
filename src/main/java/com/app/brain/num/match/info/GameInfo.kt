/*
 * Describes one board cell: its index, its number, a state from the STATE constants, alpha values
 * and offsets used for drawing, and whether it is an energy block.
 */
package com.app.brain.num.match.info

/**
 * 格子信息
 */
class GameInfo{

    var index = 0
    var num = 0 // 具体的数字
    var state = STATE_BASE// 当前的状态
    var numAlpha = 0f
    var fillAlpha = 0f
    var isEnergy = false // 是否是能量块
    // X轴偏移值
    var offsetX = 0f
    // y轴的偏移值
    var offsetY = 0f
    companion object{
        /** 基本 */
        const val STATE_BASE = 0
        /** 选中 */
        const val STATE_SELECT = 1
        /** 完成 */
        const val STATE_COMPLETE = 2
        /** 删除 */
        const val STATE_DELETE = 3
    }
}
