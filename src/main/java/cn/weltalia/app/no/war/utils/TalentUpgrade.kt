/*
 * Tracks upgrade levels for six numbered talent types and decides whether one can be upgraded. A
 * level comes from the cached entry in levelCache, or else from the matching AppConfigUtil value.
 * canUpgrade combines that level with getMaxLevel and the cost formula from getUpgradeCost, then
 * compares the cost against the balance in CoinManager. canUpgradeAny runs that check over a fixed
 * set of types.
 */
package cn.weltalia.app.no.war.utils

import kotlin.math.pow

object TalentUpgrade {

    @JvmField
    val levelCache = LinkedHashMap<Int, Int>()

    /**
     * Checks types 0, 2 and 3 first, then 4 and 5; type 1 is never consulted here.
     */
    fun canUpgradeAny(): Boolean {
        val ability = listOf(0, 2, 3).any { type ->
            canUpgrade(type)
        }
        if (ability) {
            return true
        }
        return listOf(4, 5).any { type ->
            canUpgrade(type)
        }
    }

    fun canUpgrade(type: Int): Boolean {
        val level = getTalentLevel(type)
        val maxLevel = getMaxLevel(type)
        val cost = getUpgradeCost(level, type)
        // The cost is priced at the current level, so it is the price of reaching the next level;
        // an unknown type has max 0 and always fails here.
        return level < maxLevel && cost <= CoinManager.getCoin()
    }

    /**
     * The pow result is truncated before multiplying, e.g. type 0 at level 2: (2-1)*(2*1000)+2*500
     * = 3000; type 4 at level 1: 1000*2+3000*1*1 = 5000.
     */
    fun getUpgradeCost(level: Int, type: Int): Int {
        return when (type) {
            0 -> (level - 1) * (1.5.pow(level).toInt() * 1000) + level * 500
            1 -> 500 * (1 + level) + (2000 * 1.2.pow(level).toInt()) * level
            2 -> 1000
            3 -> 5000
            4 -> 1000 * (1 + level) + (3000 * 1.3.pow(level).toInt()) * level
            5 -> 3000 * (1 + level) + (3000 * 1.2.pow(level).toInt()) * level
            else -> 0
        }
    }

    fun getTalentLevel(type: Int): Int {
        if (levelCache.containsKey(type)) {
            val cached = levelCache[type]
            if (cached != null) {
                return cached
            }
        }
        // The stored config value is read as a Number and truncated to Int; an unknown type yields
        // 0.
        val level: Int = when (type) {
            0 -> {
                AppConfigUtil.TALENTS_HP.value<Number>().toInt()
            }
            1 -> {
                AppConfigUtil.TALENTS_LUCKY.value<Number>().toInt()
            }
            2 -> {
                AppConfigUtil.TALENTS_SKILL1.value<Number>().toInt()
            }
            3 -> {
                AppConfigUtil.TALENTS_SKILL2.value<Number>().toInt()
            }
            4 -> {
                AppConfigUtil.TALENTS_COIN_OFFLINE.value<Number>().toInt()
            }
            5 -> {
                AppConfigUtil.TALENTS_COIN_ONLINE.value<Number>().toInt()
            }
            else -> {
                0
            }
        }
        return level
    }

    fun getTalentState(type: Int): IntArray = intArrayOf(
        getTalentLevel(type),
        getMaxLevel(type)
    )

    /**
     * Types 2 and 3 are single-step unlocks, and the other known types go up to 10.
     */
    fun getMaxLevel(type: Int): Int = when (type) {
        0, 1 -> 10
        2, 3 -> 1
        4, 5 -> 10
        else -> 0
    }
}
