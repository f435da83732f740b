/*
 * Extends GameConfig with a level key and play timing, and round-trips the board through JSON.
 * toString writes the key, size, timing, island ids and both bridge lists, and fromJson rebuilds
 * an instance from that same text. reset restarts the clock, drops placed bridges, sets every
 * island state to 0 and marks the level incomplete in LevelRepository.
 */
package com.dravorio.island.together.info.game

import org.json.JSONArray
import org.json.JSONObject
import app.game.LevelRepository

class UserGameConfig(val key: String, width: Int, height: Int) : GameConfig(width, height) {
    /**
     * Set to the creation time by init; fromJson overwrites it with the saved value.
     */
    var beginTime: Long
    var useTime: Long

    fun copy(): UserGameConfig {
        // Relies on the base copy returning a UserGameConfig for this key, then carries the two
        // timing fields over.
        return super.copy(key).apply {
            this.beginTime = this@UserGameConfig.beginTime
            this.useTime = this@UserGameConfig.useTime
        }
    }

    fun getCompleteTime(): Long {
        // Example: beginTime 1000 and useTime 500 give 1500.
        return this.beginTime + this.useTime
    }

    fun reset() {
        this.beginTime = System.currentTimeMillis()
        this.useTime = 0L
        // baseBridgeList is left as it is; only the placed bridges are cleared.
        bridgeList.clear()
        islandList.forEach { it.state = STATE_BASE }
        LevelRepository.setLevelComplete(key, false)
    }

    /**
     * The JSON written here is the exact shape fromJson reads back; each bridge becomes [idStart,
     * idEnd, count], so a double bridge from 3 to 7 is [3,7,2].
     */
    override fun toString(): String {
        val rootObject = JSONObject()
        rootObject.put("key", key)
        rootObject.put("width", width)
        rootObject.put("height", height)
        rootObject.put("beginTime", beginTime)
        rootObject.put("useTime", useTime)

        val arrayIslands = JSONArray()
        islandList.forEach { arrayIslands.put(it.id) }
        val arrayBridges = JSONArray()
        bridgeList.forEach {
            val bridgeArray = JSONArray()
            bridgeArray.put(it.idStart)
            bridgeArray.put(it.idEnd)
            bridgeArray.put(if (it.isDouble) 2 else 1)
            arrayBridges.put(bridgeArray)
        }
        val arrayBaseBridges = JSONArray()
        baseBridgeList.forEach {
            val bridgeArray = JSONArray()
            bridgeArray.put(it.idStart)
            bridgeArray.put(it.idEnd)
            bridgeArray.put(if (it.isDouble) 2 else 1)
            arrayBaseBridges.put(bridgeArray)
        }
        rootObject.put("islands", arrayIslands)
        rootObject.put("bridges", arrayBridges)
        rootObject.put("baseBridges", arrayBaseBridges)

        // diff is left out when it is zero, negative or NaN, and fromJson then reads it back as
        // NaN.
        if (diff > 0 && !diff.isNaN())
            rootObject.put("diff", diff)

        return rootObject.toString()
    }

    init {
        beginTime = System.currentTimeMillis()
        useTime = 0L
    }

    companion object {
        /**
         * key, width, height, beginTime, useTime, islands, bridges and baseBridges are required; a
         * missing one makes the org.json getters throw JSONException.
         */
        fun fromJson(json: String): UserGameConfig {
            val rootObject = JSONObject(json)
            val config = UserGameConfig(
                rootObject.getString("key"),
                rootObject.getInt("width"),
                rootObject.getInt("height")
            ).apply {
                this@apply.beginTime = rootObject.getLong("beginTime")
                this@apply.useTime = rootObject.getLong("useTime")
            }
            val arrayIslands = rootObject.getJSONArray("islands")
            for (i in 0 until arrayIslands.length()) {
                // Only island ids are stored, so every other island field comes from the
                // GameIsland constructor.
                config.islandList.add(config.GameIsland(arrayIslands.getInt(i)))
            }
            val arrayBridges = rootObject.getJSONArray("bridges")
            for (i in 0 until arrayBridges.length()) {
                config.bridgeList.add(config.GameBridge(arrayBridges.getJSONArray(i)))
            }
            val arrayBaseBridges = rootObject.getJSONArray("baseBridges")
            for (i in 0 until arrayBaseBridges.length()) {
                config.baseBridgeList.add(config.GameBridge(arrayBaseBridges.getJSONArray(i)))
            }
            // optDouble yields NaN when "diff" is absent.
            config.diff = rootObject.optDouble("diff").toFloat()
            return config
        }
    }
}
