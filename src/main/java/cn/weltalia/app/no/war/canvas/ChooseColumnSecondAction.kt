/*
 * A second column action like the first; invoking it needs sudokuInfo already assigned.
 */
package cn.weltalia.app.no.war.canvas

class ChooseColumnSecondAction(private val gameView: GameView,private val position:Int) : () -> Unit {

    private fun runAction() {
        gameView.sudokuInfo
    }

    override fun invoke() = runAction()

}
