/*
 * A float-taking callback bound to a GameView; its handler leaves both the value and the view
 * unchanged.
 */
package cn.weltalia.app.no.war.canvas

class TintAnimEndFloatCallback(private val gameView: GameView) : (Float) -> Unit {

    private fun runAction(value: Float) {

    }

    override fun invoke(p1: Float) = runAction(p1)
}
