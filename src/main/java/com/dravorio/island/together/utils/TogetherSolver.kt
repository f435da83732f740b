/*
 * Solves a puzzle in which islands are joined by single or double bridges, using deduction and a
 * bounded trial search, and adds up a difficulty score in config.diff as it goes. build turns a
 * JsonConfig into a GameConfig whose baseBridgeList holds the level's reference bridges. isSolved
 * runs solveAll, which repeats count rules until nothing changes, then applies isolation rules
 * through applyDeductions, then runs searchBranch. searchBranch tries a bridge on a copied config
 * and hands the copy to a child solver. Child solvers share recursionCount, so the cap of 200
 * attempts covers the whole search tree. A solve counts only if every island reaches its countBase
 * and the placed bridges match the reference ones.
 */
package com.dravorio.island.together.utils

import com.dravorio.island.together.info.game.GameConfig
import com.dravorio.island.together.info.game.GameConfig.GameBridge
import com.dravorio.island.together.info.game.GameConfig.GameIsland
import com.dravorio.island.together.info.game.JsonConfig
import kotlin.math.min

class TogetherSolver(
    private val config:GameConfig,
    private val recursionCount: MutableList<Int> = mutableListOf()
) {


    companion object{
        /**
         * Each bridge entry must be an IntArray of at least three values, passed in order to
         * GameBridge; the resulting baseBridgeList is what isSolved compares against.
         */
        fun build(baseGameConfig:JsonConfig):TogetherSolver{
            val gameConfig=GameConfig(baseGameConfig.width,baseGameConfig.height)
            for (island in baseGameConfig.islands) {
                gameConfig.islandList.add(gameConfig.GameIsland(island))
            }
            for (bridge in baseGameConfig.bridges) {
                gameConfig.baseBridgeList.add(gameConfig.GameBridge(bridge[0],bridge[1],bridge[2]))
            }
           return TogetherSolver(gameConfig)
        }
    }
    /**
     * Bridges this solver placed; a parent solver reads it after a successful child and adds 0.1
     * difficulty per bridge.
     */
    private var addedBridges = 0
    private var searchDone = false
    /**
     * Looks up the nearest island at each of the four unit offsets and keeps those whose count has
     * not reached countBase.
     */
    fun findUnfinishedNeighbors(island: GameIsland): ArrayList<GameIsland> {
        val list=ArrayList<GameIsland>()
        config.findNearIsland(island, 1, 0)?.let {
            if (it.count!=it.countBase) list.add(it)
        }
        config.findNearIsland(island, -1, 0)?.let {
            if (it.count!=it.countBase) list.add(it)
        }
        config.findNearIsland(island, 0, 1)?.let {
            if (it.count!=it.countBase) list.add(it)
        }
        config.findNearIsland(island, 0, -1)?.let {
            if (it.count!=it.countBase) list.add(it)
        }
        return list
    }

    // Rules for islands needing one or two bridges with exactly two unfinished neighbours
    fun applyDeductions(): Boolean {
        // Covers islands that need one or two bridges and have exactly two unfinished neighbours.
        // If one neighbour has the same countBase and no bridges yet, joining the pair fully would
        // close them off from the rest, so a single bridge goes to the other neighbour. For
        // example, a 1 lying between an empty 1 and a 3 must link to the 3. Otherwise every
        // ordered neighbour pair is tried with tryAlternative.
        var changed = false
        for (island in config.islandList) {
            val base = island.countBase
            if (base > 2 || island.count == base) continue

            val neighbors = findUnfinishedNeighbors(island)
            when (base) {
                1 -> {
                    if (neighbors.size == 2) {
                        val countA = neighbors[0].countBase
                        val countB = neighbors[1].countBase
                        when {
                            countA == 1 && neighbors[0].count == 0 -> {
                                val bridge=config.solverCreateBridge(neighbors[1].id,island.id,false)
                                if (bridge!=null){
                                    // Each bridge forced by the isolation rule adds 0.5 to the
                                    // difficulty.
                                    config.diff+=0.5f
                                    addedBridges++
                                    changed = true
                                }
                            }
                            countB == 1 && neighbors[1].count == 0 -> {
                                val bridge=config.solverCreateBridge(neighbors[0].id, island.id, false)
                                if (bridge!=null){
                                    config.diff+=0.5f
                                    changed = true
                                    addedBridges++
                                }
                            }
                            else -> {
                                for (j in neighbors.indices) {
                                    for (k in neighbors.indices) {
                                        if (j != k) {
                                            if (tryAlternative(island, neighbors[j], neighbors[k])) {
                                                changed=true
                                                break
                                            }
                                        }
                                    }
                                    // Stops after the first pair that moves a bridge, because the
                                    // neighbour counts have changed.
                                    if (changed) break
                                }
                            }
                        }
                    }
                }

                2 -> {
                    if (neighbors.size == 2) {
                        val countA = neighbors[0].countBase
                        val countB = neighbors[1].countBase
                        when {
                            // With base two, a double bridge to an empty 2 would close both
                            // islands off, so at most one bridge goes there and at least one must
                            // go to the other neighbour.
                            countA == 2 && neighbors[0].count == 0 -> {
                                val bridge=config.solverCreateBridge(neighbors[1].id, island.id, false)
                                if (bridge!=null){
                                    config.diff+=0.5f
                                    changed = true
                                    addedBridges++
                                }
                            }
                            countB == 2 && neighbors[1].count == 0 -> {
                                val bridge=config.solverCreateBridge(neighbors[0].id, island.id,false)
                                if (bridge!=null){
                                    config.diff+=0.5f
                                    addedBridges++
                                    changed = true
                                }
                            }
                            else -> {
                                for (j in neighbors.indices) {
                                    for (k in neighbors.indices) {
                                        if (j != k) {
                                            if (tryAlternative(island, neighbors[j], neighbors[k])) {
                                                changed=true
                                                break
                                            }
                                        }
                                    }
                                    if (changed) break
                                }
                            }
                        }
                    }
                }
            }
        }
        if (changed){
            // Repeats the whole pass until one makes no change; this call still reports true.
            applyDeductions()
            return true
        }
        return false
    }

    // If linking island to pair1 would close off an isolated finished group, link it to pair2 instead
    fun tryAlternative(island: GameIsland, pair1: GameIsland, pair2: GameIsland): Boolean {
        // Runs only when the island needs exactly one more bridge and getIslandCount for pair1 is
        // 1. That bridge is placed as a trial, then countComponentSize measures the finished group
        // around the island. A size from 2 up to one less than the island total means a closed
        // group that cannot reach the rest, so the bridge is undone and placed toward pair2
        // instead, adding 5 to the difficulty. In every other case the trial bridge is simply
        // undone.
        var changed=false
        val baseCount = island.countBase
        val islandCount = config.islandList.size
        val bridgeCount=config.getIslandCount(island,pair1)
        if (bridgeCount == 1 && bridgeCount == baseCount - island.count) {
            val bridge=config.solverCompleteBridge(island.id, pair1.id,  bridgeCount)
            if (bridge!=null){
                // The visited list starts with the island itself, so the count includes it.
                val islandSize=countComponentSize(island.id, arrayListOf(island.id))
                // With six islands, a finished group of three gives 3, which lies within 2 to 5,
                // so the bridge is moved to pair2; -1 or a group of all six falls outside the
                // range.
                if (islandSize in 2 ..< islandCount) {
                    // Undoing depends on how the trial bridge was made: one that became double
                    // drops back to single, and a new one is deleted.
                    if (bridge.isDouble) {
                        if (bridgeCount == 1) {
                            bridge.setDouble(false)
                        } else {
                            config.deleteBridge(pair1.id, island.id)
                        }
                    } else {
                        config.deleteBridge(pair1.id, island.id)
                    }
                    val nextBridgeCount=config.getIslandCount(island, pair2)
                    val newBridge = config.solverCompleteBridge(island.id, pair2.id,nextBridgeCount)
                    if (newBridge!=null){
                        config.diff += 5f
                        addedBridges++
                        changed=true
                    }
                }else{
                    if (bridge.isDouble) {
                        if (bridgeCount == 1)
                            bridge.setDouble(false)
                        else
                            config.deleteBridge(pair1.id, island.id)
                    } else
                        config.deleteBridge(pair1.id, island.id)
                }
            }
        }
        return changed
    }

    /**
     * Depth-first trial. For each unfinished neighbour of initial, it copies the given config,
     * completes the bridge there and lets a new solver, sharing recursionCount, run isSolved on
     * the copy. On success the copy's bridges replace this solver's bridges and the difficulty
     * grows. Otherwise the search continues from that neighbour inside the same copy, so trial
     * bridges build up along the path. Neighbours are looked up in this solver's own config, while
     * bridge counts and the copy come from the passed one.
     */
    fun searchBranch(initial: GameIsland, config: GameConfig): Boolean {
        val neighbors = findUnfinishedNeighbors(initial)
        for (next in neighbors) {
            val clone = config.copy("test")
            val bridgeCount=config.getIslandCount(initial,next)
            if (bridgeCount>0){
                recursionCount.add(recursionCount.size)
                // The attempt is counted before the check, so the cap applies to all nested
                // solvers and to the loop in solveAll.
                if (recursionCount.size > 200) {
                    return false
                }
                clone.solverCompleteBridge(initial.id, next.id, bridgeCount)
                val childSolver = TogetherSolver(clone,recursionCount)
                if (childSolver.isSolved()) {
                    //complete the levels
                    this.config.bridgeList.clear()
                    this.config.bridgeList.addAll(clone.bridgeList)
                    // The counter always holds at least one entry here, so this adds 10; for
                    // example, a size of 3 gives min(10, 30) = 10.
                    this.config.diff += min(10f, recursionCount.size * 10f)
                    this.config.diff += childSolver.addedBridges * 0.1f
                    return true
                } else {
                    val updated = clone.getIsland(next.id)
                    // Descends only while the neighbour is still unfinished in the copy; a
                    // finished neighbour ends this path.
                    if (updated!=null&&updated.count!=updated.countBase){
                        if (searchBranch(updated, clone))
                            return true
                    }
                }
            }

        }
        return false
    }

    /**
     * In the first pass, marked ①, each unfinished island sums the getIslandCount values of its
     * unfinished neighbours, counting only 1 and 2. It compares that sum with the bridges it still
     * needs, countBase minus count. The pass reruns while it places anything; deduction and branch
     * search follow, and solving restarts after either succeeds.
     */
    fun solveAll() {
        var changed = false
        var branchSolved = false
        //算法①
        for (island in config.islandList) {
            if (island.count != island.countBase) {
                val neighbors = findUnfinishedNeighbors(island)
                val currentBridges = island.countBase - island.count

                val singleBridges = ArrayList<GameIsland>()
                val doubleBridges = ArrayList<GameIsland>()

                for (neighbor in neighbors) {
                    when(config.getIslandCount(island,neighbor)) {
                        1 -> singleBridges.add(neighbor)
                        2 -> doubleBridges.add(neighbor)
                        else->{
                        }
                    }
                }
                val singleCreated=singleBridges.size
                val duplicateCreated=doubleBridges.size*2
                val sum=singleCreated+duplicateCreated
                // The capacity equals the need, so every neighbour must take its full count; for
                // example, needing 3 with capacities 1 and 2 places both.
                if (sum==currentBridges){
                    for (neighbor in neighbors) {
                        val bridgeCount=config.getIslandCount(island,neighbor)
                        val build=config.solverCompleteBridge(island.id,neighbor.id,bridgeCount)
                        if (build!=null){
                            changed = true
                            config.diff+=0.1f
                            addedBridges++
                        }
                    }
                }else if (sum==currentBridges+1){
                    for (neighbor in doubleBridges) {
                        val bridge=config.solverCreateBridge(island.id,neighbor.id,false)
                        if (bridge!=null){
                            changed = true
                            config.diff+=0.1f
                            addedBridges++
                        }
                    }
                }
            }
        }




        if (changed) solveAll()
        //算法③
        if (!searchDone&&recursionCount.size<200) {
            if (applyDeductions()){
                solveAll()
            }
            for (island in config.islandList) {
                if (recursionCount.size>200){
                    break
                }
                if (island.count != island.countBase) {
                    // Stops at the first island whose trial search solves the puzzle, then
                    // solveAll runs again on the updated bridges.
                    if (searchBranch(island, config)) {
                        branchSolved = true
                        break
                    }
                }
            }
            if (branchSolved) solveAll()
        }
    }

    // Size of the finished group reachable from start, or -1 if it reaches an unfinished island
    fun countComponentSize(start: Int, visited: ArrayList<Int>): Int {
        // Walks every bridge touching start through findBridge and treats its other end as the
        // neighbour. The visited list is shared across the recursion, so its final size is the
        // size of the group.
        for (bridge in config.findBridge(start)) {
            if (bridge.idStart==start){
                if (!visited.contains(bridge.idEnd)) {
                    val neighbor=config.getIsland(bridge.idEnd)
                    if (neighbor!=null){
                        if (neighbor.count!=neighbor.countBase) {
                            // One unfinished island anywhere in the group makes the whole result
                            // -1, and each level of the recursion passes it straight up.
                            return -1;
                        } else {
                            visited.add(bridge.idEnd)
                            if (countComponentSize(bridge.idEnd, visited)==-1){
                                return -1;
                            }
                        }
                    }
                }
            }else{
                val neighbor=config.getIsland(bridge.idStart)
                if (neighbor!=null){
                    if (!visited.contains(bridge.idStart)) {
                        if (neighbor.count != neighbor.countBase || !visited.add(bridge.idStart) || countComponentSize(
                                bridge.idStart,
                                visited
                            ) == -1
                        ) {
                            return -1
                        }
                    }
                }
            }
        }
        return visited.size
    }



    /**
     * Runs the full solve, then requires every island to reach its countBase. A finished layout
     * still fails if any placed bridge differs, by GameBridge.equals, from the reference bridge
     * with the same idStart and idEnd, or has no such reference. One mismatch is enough, so the
     * scan stops there.
     */
    fun isSolved(): Boolean {
        solveAll()
        val isFinish=config.islandList.all { it.count==it.countBase }
        if (isFinish){
            val wrongBridges= mutableListOf<GameBridge>()
            for(bridge in config.bridgeList){
                val baseBridge=config.baseBridgeList.find { bridge.idStart==it.idStart&&bridge.idEnd==it.idEnd }
                if (!bridge.equals(baseBridge)){
                    wrongBridges.add(bridge)
                    break
                }
            }
            if (wrongBridges.isNotEmpty()){
                return false
            }
        }
        return isFinish
    }



}
