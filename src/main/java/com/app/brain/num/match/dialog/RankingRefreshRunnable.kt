/*
 * Posted work for a RankingDialog that calls onLoadFinished when run, whatever id it carries.
 */
package com.app.brain.num.match.dialog

class RankingRefreshRunnable constructor(val dialog: RankingDialog, val id: Int) :
    Runnable {

    override fun run() {
        when (id) {
            0 -> {
                dialog.onLoadFinished()
            }
            else -> {
                dialog.onLoadFinished()
            }
        }
    }
}
