/*
 * Invoking it posts a task to the view's message queue. After one second, that task reads the
 * listener and clears the completing state with setCompleteIng(false).
 */
package cn.weltalia.app.no.war.canvas

class CompleteAction(private val gameView: GameView, private val baseIsComplete: Boolean) : () -> Unit {

    private fun runAction() {
        gameView.postDelayed({ finishComplete(gameView, baseIsComplete) }, 1000)
    }

    private fun finishComplete(gameView: GameView, baseIsComplete: Boolean) {
        gameView.listener
        gameView.setCompleteIng(false)
    }

    override fun invoke() = runAction()

}
