/*
 * Runs when the ranking-name dialog closes: the leaderboard reloads, showing the new name.
 */
package com.app.brain.num.match.dialog

class RankingNameEditCallback(private val dialog: RankingDialog) : () -> Unit {
    override fun invoke() {
        if (!dialog.dismissed) dialog.loadRankingList(dialog.mode, dialog.period)
    }
}
