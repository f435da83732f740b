/*
 * Models a grid puzzle in which islands sit on cells numbered id = row * width + col and are
 * joined by bridges of weight 1 or 2. Each island's count is the live weight of its bridges in
 * bridgeList, and its countBase is the weight of its bridges in baseBridgeList, the target layout.
 * fromJson loads a layout, and newUserConfig turns that layout into the target of a fresh
 * UserGameConfig. The inner classes read the outer width and lists, so they only mean anything
 * inside their owning config. The solver methods add a bridge and then undo it when it would close
 * off a finished group that is smaller than the whole puzzle.
 */
package com.dravorio.island.together.info.game

import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

open class GameConfig(var width: Int, var height: Int) {

	companion object {

		const val STATE_BASE   = 0
		const val STATE_CHOOSE = 1
		const val STATE_TIP    = 2
		const val STATE_ERROR  = -1

		/**
		 * Expects "islands" as an array of cell ids and "bridges" as arrays of [start, end,
		 * weight]; "diff" may be absent and then becomes 0.
		 */
		fun fromJson(json: String): GameConfig {
			val data = JSONObject(json)
			val config = GameConfig(
				data.getInt("width"),
				data.getInt("height"))
			data.getJSONArray("islands").run {
				(0 until length()).forEach {
					val id = getInt(it)
					config.islandList.add(config.GameIsland(id))
				}
			}
			data.getJSONArray("bridges").run {
				(0 until length()).forEach {
					val bridge = getJSONArray(it)
					config.bridgeList.add(config.GameBridge(bridge))
				}
			}
			config.diff = data.optDouble("diff", 0.0).toFloat()
			return config
		}

	}

	/**
	 * Islands are compared by id alone, so all lookups scan this list.
	 */
	val islandList = mutableListOf<GameIsland>()
	val bridgeList = mutableListOf<GameBridge>()
	/**
	 * Target bridges, which countBase reads; copy and newUserConfig fill it on the new config.
	 */
	val baseBridgeList = mutableListOf<GameBridge>()

	var diff = 0f

	private fun distanceBy2Dot(island: GameIsland, col: Int, row: Int): Double {
		val x = island.col.toDouble()
		val y = island.row.toDouble()
		return sqrt(
			(x - col).pow(2) +
			(y - row).pow(2))
	}

	// Counts the islands reachable through completed islands; -1 once an incomplete island is reached
	private fun getConnectedIslandSize(id: Int, list: MutableList<Int> = mutableListOf()): Int {
		// The list acts as a visited set shared across the whole recursion. An incomplete
		// neighbour aborts at once with -1, which the callers read as a group that is still open.
		for (bridge in findBridge(id)) {
			if (bridge.idStart == id) {
				if (!list.contains(bridge.idEnd)) {
					val end = getIsland(bridge.idEnd)
					if (end != null) {
						if (end.count != end.countBase) {
							return -1
						}
						list.add(bridge.idEnd)
						if (getConnectedIslandSize(bridge.idEnd, list) == -1) {
							return -1
						}
					}
				}
			}else {
				val start = getIsland(bridge.idStart)
				if (start != null && !list.contains(bridge.idStart)) {
					list.add(bridge.idStart)
					if (
						start.count != start.countBase ||
						getConnectedIslandSize(bridge.idStart, list) == -1) {
						return -1
					}
				}
			}
		}
		return list.size
	}

	/**
	 * Tests whether a bridge crosses the horizontal span between id1 and id2: its ids must
	 * straddle the pair's ids and its column must lie strictly between their columns. Example with
	 * width 5: pair 10 and 14 against bridge 2 to 22 gives 2 < 10, 22 > 14 and column 2 inside
	 * 0..4, so the result is true.
	 */
	private fun hasCutIslandH(bridge: GameBridge, id1: Int, id2: Int): Boolean {
		val col1 = id1 % width
		val col2 = id2 % width
		val start = bridge.idStart
		val end = bridge.idEnd
		val startCol = start % width
		return (start < min(id1, id2) &&
				end > max(id1, id2) &&
				startCol > min(col1, col2) &&
				startCol < max(col1, col2))
	}

	/**
	 * Vertical counterpart: the bridge's ids must lie strictly inside the pair's id range, and the
	 * pair's columns are compared with the bridge's column span.
	 */
	private fun hasCutIslandV(bridge: GameBridge, id1: Int, id2: Int): Boolean {
		val col1 = id1 % width
		val col2 = id2 % width
		val start = bridge.idStart
		val end = bridge.idEnd
		val startCol = start % width
		val endCol = end % width
		return (start > min(id1, id2) &&
				end < max(id1, id2) &&
				col1 > min(startCol, endCol) &&
				col2 < max(startCol, endCol))
	}

	fun allIsland(function: (GameIsland) -> Boolean = {true}): MutableList<GameIsland> {
		val list = mutableListOf<GameIsland>()
		for (island in islandList) {
			if (function(island)) {
				list.add(island)
			}
		}
		return list
	}

	/**
	 * Unlike newUserConfig, keeps both the placed bridges and the target bridges, along with their
	 * error flags.
	 */
	fun copy(key: String): UserGameConfig {
		val config = UserGameConfig(key, this.width, this.height)
		config.diff = diff
		for (island in islandList) {
			val i_child = config.GameIsland(island.id)
			config.islandList.add(i_child)
		}
		for (bridge in bridgeList) {
			val b_child = config.GameBridge(
				bridge.idStart, bridge.idEnd, bridge.double)
			config.bridgeList.add(b_child)
			b_child.isError = bridge.isError
		}
		for (bridge in baseBridgeList) {
			val b_child = config.GameBridge(
				bridge.idStart, bridge.idEnd, bridge.double)
			config.baseBridgeList.add(b_child)
			b_child.isError = bridge.isError
		}
		return config
	}

	/**
	 * Each call on the same pair steps through none, single, double and none again. A bridge
	 * marked as an error is removed on the next call, and null means the pair now has no bridge.
	 */
	fun createBridge(id1: Int, id2: Int): GameBridge? {
		val found = findBridge(id1, id2)
		if (!found.isEmpty()) {
			val bridge = found.first()
			if (bridge.isDouble) {
				bridgeList.remove(bridge)
				return null
			}else if (bridge.isError) {
				bridgeList.remove(bridge)
				return null
			}else bridge.setDouble(true)
			return bridge
		}
		// The smaller id is always stored first, which the pair lookup depends on.
		val build = GameBridge(min(id1, id2), max(id1, id2), 1)
		bridgeList.add(build)
		return build
	}

	fun createIsland(col: Int, row: Int): GameIsland? {
		if (col < 0 || row < 0) return null
		val id = row * width + col
		// The col == 0 test stops id - 1 from wrapping to the last cell of the row above. An
		// island is placed only when no island touches it orthogonally.
		val onlyLeft = col == 0 || getIsland(id - 1) == null
		val onlyRight = col == width - 1 || getIsland(id + 1) == null
		val onlyTop = getIsland(id - width) == null
		val onlyBottom = getIsland(id + width) == null
		if (onlyLeft && onlyRight && onlyTop && onlyBottom) {
			val island = GameIsland(id)
			islandList.add(island)
			return island
		}
		return null
	}

	fun deleteBridge(id1: Int, id2: Int) {
		val found = findBridge(id1, id2)
		if (!found.isEmpty()) {
			val bridge = found.first()
			bridgeList.remove(bridge)
		}
	}

	fun findBridge(id: Int, bridgeList: List<GameBridge> = this.bridgeList): Iterable<GameBridge> {
		val list = mutableListOf<GameBridge>()
		for (bridge in bridgeList) {
			if (bridge.idStart == id || bridge.idEnd == id) {
				list.add(bridge)
			}
		}
		return list
	}

	fun findBridge(id1: Int, id2: Int): List<GameBridge> {
		val list = mutableListOf<GameBridge>()
		for (bridge in bridgeList) {
			if (bridge.idStart == min(id1, id2) && bridge.idEnd == max(id1, id2)) {
				list.add(bridge)
			}
		}
		return list
	}

	/**
	 * A zero dRow means a horizontal search, and a zero dCol with it searches leftward. Candidates
	 * whose line to the island is crossed by a bridge are dropped, and the closest remaining one
	 * wins.
	 */
	fun findNearIsland(island: GameIsland, dCol: Int, dRow: Int): GameIsland? {
		if (islandList.isEmpty()) return null
		val col = island.col
		val row = island.row
		val list = mutableListOf<GameIsland>()
		if (dRow == 0) {
			if (dCol > 0) {
				list.addAll(allIsland {
					it.row == row && it.col > col && !hasCutBridge(island.id, it.id)
				})
			}else {
				list.addAll(allIsland {
					it.row == row && it.col < col && !hasCutBridge(island.id, it.id)
				})
			}
		}else {
			if (dRow > 0) {
				list.addAll(allIsland {
					it.col == col && it.row > row && !hasCutBridge(island.id, it.id)
				})
			}else {
				list.addAll(allIsland {
					it.col == col && it.row < row && !hasCutBridge(island.id, it.id)
				})
			}
		}
		if (list.isEmpty()) return null
		if (list.size > 1) {
			list.sortBy {
				distanceBy2Dot(it, col, row)
			}
		}
		return list.first()
	}

	fun getIsland(id: Int) = islandList.find { it.id == id }

	fun getIsland(col: Int, row: Int): GameIsland? {
		if (col < 0 || row < 0) return null
		val id = row * width + col
		return islandList.find { it.id == id }
	}

	/**
	 * With no bridge yet, returns how many bridges both islands can still take, capped at 2.
	 * Example: remaining needs 1 and 4 give 1.
	 */
	fun getIslandCount(island1: GameIsland, island2: GameIsland): Int {
		val list = findBridge(island1.id, island2.id)
		val maxCount = min(island1.countBase - island1.count, island2.countBase - island2.count)
		if (list.isEmpty()) return min(2, maxCount)
		return when(list.first().isDouble) {
			true -> {
				0
			}
			false -> {
				1
			}
		}
	}

	/**
	 * A gap smaller than width is treated as a same-row pair. With width 5, ids 10 and 13 give 3,
	 * which is horizontal, and ids 2 and 17 give 15, which is vertical.
	 */
	fun hasCutBridge(id1: Int, id2: Int): Boolean {
		val delta = abs(id1 - id2)
		return when(delta < width) {
			true -> {
				bridgeList.any { hasCutIslandH(it, id1, id2) }
			}
			false -> {
				bridgeList.any { hasCutIslandV(it, id1, id2) }
			}
		}
	}

	/**
	 * sortBy is stable, so on equal distances the island added earliest wins.
	 */
	fun nearIsland(col: Int, row: Int): GameIsland? {
		if (islandList.isEmpty()) return null
		val list = mutableListOf<GameIsland>()
		list.addAll(islandList)
		if (list.size > 1) {
			list.sortBy {
				distanceBy2Dot(it, col, row)
			}
		}
		return list.first()
	}

	/**
	 * The source bridges become the target, and the new config starts with no placed bridges.
	 */
	fun newUserConfig(key: String): UserGameConfig {
		val config = UserGameConfig(key, this.width, this.height)
		for (island in islandList) {
			val i_child = config.GameIsland(island.id)
			config.islandList.add(i_child)
		}
		for (bridge in bridgeList) {
			val b_child = config.GameBridge(
				bridge.idStart, bridge.idEnd, bridge.double)
			config.baseBridgeList.add(b_child)
			b_child.isError = bridge.isError
		}
		config.diff = diff
		return config
	}

	fun solverCompleteBridge(id1: Int, id2: Int, count: Int): GameBridge? {
		if (count == 0) return null
		val found = findBridge(id1, id2)
		if (!found.isEmpty()) {
			val bridge = found.first()
			bridge.setDouble(true)
			return bridge
		}
		val build = GameBridge(min(id1, id2), max(id1, id2), 1)
		build.setDouble(count >= 2)
		bridgeList.add(build)
		return build
	}

	/**
	 * Returns null when nothing is added, whether the pair is already double or the move was
	 * undone.
	 */
	fun solverCreateBridge(id1: Int, id2: Int, makeDouble: Boolean): GameBridge? {
		var found = findBridge(id1, id2)
		if (!found.isEmpty()) {
			val bridge = found.first()
			if (!bridge.isDouble && makeDouble) {
				bridge.setDouble(true)
				// Seeding the list with id1 makes the size at least 1. A size between 1 and the
				// island total means a finished group cut off from the rest. Example: 6 islands
				// and a closed group of 4 leads to a rollback.
				val size = getConnectedIslandSize(id1, mutableListOf(id1))
				if (size > 1 && size < islandList.size) {
					bridge.setDouble(false)
					return null
				}
				return bridge
			}
			return null
		}
		val build = GameBridge(min(id1, id2), max(id1, id2), 1)
		build.setDouble(makeDouble)
		bridgeList.add(build)
		val island1 = getIsland(id1)
		val size = if (island1 != null && island1.count != island1.countBase) -1
			else getConnectedIslandSize(id1, mutableListOf(id1))
		if (size > 1 && size < islandList.size) {
			bridgeList.remove(build)
			return null
		}
		return build
	}

	inner class GameIsland(
		val id: Int
	) {

		val row get() = id / width
		val col get() = id % width

		/**
		 * Holds one of the STATE_ constants.
		 */
		var state = STATE_BASE

		fun destroy() {
			bridgeList.removeAll { it.idStart == id || it.idEnd == id }
			islandList.remove(this)
		}

		/**
		 * Recomputed on every read by scanning bridgeList, where a double bridge counts 2.
		 */
		val count get(): Int {
			return findBridge(id).run {
				sumOf { bridge ->
					if (bridge.isDouble) 2
					else 1
				}
			}
		}

		val countBase get(): Int {
			return findBridge(id, baseBridgeList).run {
				sumOf { bridge ->
					if (bridge.isDouble) 2
					else 1
				}
			}
		}

	}

	inner class GameBridge {

		var isError = false

		/**
		 * Stores [start id, end id, weight]; the weight is 1 for a single bridge and 2 for a
		 * double.
		 */
		private val data = intArrayOf(0, 0, 1)

		constructor(start: Int, end: Int, weight: Int) {
			data[0] = start
			data[1] = end
			data[2] = weight
		}

		constructor(bridge: JSONArray) {
			data[0] = bridge.getInt(0)
			data[1] = bridge.getInt(1)
			data[2] = bridge.getInt(2)
		}

		/**
		 * Matches on both ends when this weight is at most the other's, so a single bridge equals
		 * a double one with the same ends but not the reverse.
		 */
		override fun equals(other: Any?): Boolean {
			if (other == null || other !is GameBridge) {
				return super.equals(other)
			}
			return (idStart == other.idStart &&
				idEnd == other.idEnd &&
				double <= other.double)
		}

		val double get() = data[2]

		val idEnd get() = data[1]

		val idStart get() = data[0]

		val isDouble get() = data[2] == 2

		fun setDouble(boolean: Boolean) {
			when(boolean) {
				true -> {
					data[2] = 2
				}
				false -> {
					data[2] = 1
				}
			}
		}

		/**
		 * Prints like [3, 8, 2].
		 */
		override fun toString(): String {
			return data.contentToString()
		}

	}

}
