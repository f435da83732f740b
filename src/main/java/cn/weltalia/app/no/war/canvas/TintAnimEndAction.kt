/*
 * A no-argument action on a GameView; running it reads sudokuInfo, which must already be set.
 */
package cn.weltalia.app.no.war.canvas

class TintAnimEndAction(private val gameView: GameView) : () -> Unit {

    private fun runAction() {
        gameView.sudokuInfo
    }

    override fun invoke() = runAction()

}
