/*
 * Holds one rectangle's mutable drawing state plus a list of numbered tint states.
 */
package cn.weltalia.app.no.war.info

class GameRectInfo {
    //当前数值
    var alpha: Float = 0f
    var scale: Float = 0f
    var index: Int = 0
    var x: Float = 0f
    var y: Float = 0f
    var stateArray: MutableList<State> = ArrayList()

    /**
     * Scales the 0..1 alpha to 0..255 and truncates, so 0.5 gives 127.
     */
    fun alphaInt(): Int = (alpha * 255).toInt()

    inner class State{
        var num: Int = 0
        var isTinting: Boolean = true
    }
}
