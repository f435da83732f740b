/*
 * A deferred action bound to a column position; invoking it reads the view's sudokuInfo.
 */
package cn.weltalia.app.no.war.canvas

class ChooseColumnFirstAction(private val gameView: GameView,private val position:Int) : () -> Unit {

    private fun runAction() {
        gameView.sudokuInfo
    }

    override fun invoke() = runAction()


}
