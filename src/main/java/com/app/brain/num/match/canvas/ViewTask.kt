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
                view.animateGroups(view.gameInfos, GameViewInitGameConfig(view))
            }

            else -> {
                if (view.tutorialMode) {
                    view.listener?.onCountChanged(view.getArchive().getLevel())
                } else {
                    view.selectedInfo = null
                    view.secondSelectedInfo = null
                    view.getArchive().setAddNumber(4)
                    view.getArchive().getGameInfoList().clear()
                    view.listener?.onCountChanged(view.getArchive().getLevel())
                    view.initBoard()
                }
                view.saveConfig(true)
            }
        }
    }
}
