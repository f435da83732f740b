/*
 * Tracks the active difficulty tier and a separate count of passed levels for each of the four
 * tiers. The active type picks which counter index reads and addLevel increments, while replay
 * takes its tier as an argument. The same tier constants select the level list in LevelResInfo.
 */
package cn.weltalia.app.no.war.info

class LevelConfigInfo {

    companion object{
        const val LEVEL_1 = 0x01
        const val LEVEL_2 = 0x02
        const val LEVEL_3 = 0x03
        const val LEVEL_BASE = 0x00
    }
    /**
     * 开启关卡种类
     */
    var type = LEVEL_BASE
    /**
     * 难度通过数记录
     */
    var levelBase = 0
    /**
     * 普通关卡通过数记录
     */
    var level1 = 0
    /**
     * 困难关卡通过数记录
     */
    var level2 = 0
    /**
     * 专家关卡通过数记录
     */
    var level3 = 0

    /**
     * Starts equal to type, which is LEVEL_BASE at construction. Within this class only reset
     * writes it, setting it back to LEVEL_BASE.
     */
    var lastType = type

    val index: Int
        get() {
            // Returns the pass counter of the active tier. A type outside the four constants gives
            // 0.
            return when (type) {
                LEVEL_BASE -> {
                    levelBase
                }
                LEVEL_1 -> {
                    level1
                }
                LEVEL_2 -> {
                    level2
                }
                LEVEL_3 -> {
                    level3
                }
                else -> {
                    0
                }
            }
        }

    fun replay(type: Int): Int{
        // Acts on the tier passed in, not on type, and returns the counter after the decrement;
        // for example, level2 at 3 becomes 2 and 2 is returned.
        return when (type) {
            LEVEL_BASE -> {
                --levelBase
            }
            LEVEL_1 -> {
                --level1
            }
            LEVEL_2 -> {
                --level2
            }
            LEVEL_3 -> {
                --level3
            }
            else -> {
                0
            }
        }
    }

    /**
     * 胜利一次，对应的关卡数+1
     */
    fun addLevel(): Int{
        // Prefix increment returns the new value, so level1 at 4 returns 5. An unknown type
        // changes nothing and returns 0.
        return when (type) {
            LEVEL_BASE -> {
                ++levelBase
            }
            LEVEL_1 -> {
                ++level1
            }
            LEVEL_2 -> {
                ++level2
            }
            LEVEL_3 -> {
                ++level3
            }
            else -> {
                0
            }
        }
    }

    /**
     * 重置游戏，仅重置关卡返回基础关卡1
     */
    fun reset() {
        type = LEVEL_BASE
        levelBase = 0
        level1 = 0
        level2 = 0
        level3 = 0
        lastType = LEVEL_BASE
    }

}
