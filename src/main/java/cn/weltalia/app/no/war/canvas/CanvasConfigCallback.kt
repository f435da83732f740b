/*
 * Supplies the initializer that GameView's lazy canvasConfig runs once, on first access.
 */
package cn.weltalia.app.no.war.canvas

class CanvasConfigCallback(private val gameView: GameView) : () -> GameView.CanvasConfig {
    override fun invoke(): GameView.CanvasConfig {
        return gameView.CanvasConfig()
    }
}
