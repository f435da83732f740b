/*
 * Runnable that performs one of two deferred actions on a GameView, chosen by kind. Kind 0
 * animates the current groups with an init-config callback. Any other value refreshes the count
 * and, outside tutorial mode, resets the board before saving.
 */
package com.app.brain.num.match.canvas

class ViewTask(private val view: GameView, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                view.animateGroups(view.config.gameInfoList, GameViewInitGameConfig(view))
            }

            else -> {
                if (view.tutorialMode) {
                    view.listener?.onCountChanged(view.config.level)
                } else {
                    view.selectedInfo = null
                    view.secondSelectedInfo = null
                    view.config.addNumber = 4
                    view.config.gameInfoList.clear()
                    view.listener?.onCountChanged(view.config.level)
                    view.refGame()
                }
                view.saveConfig(true)
            }
        }
    }
}
