/*
 * Continues the game after a revive ad, run on the UI thread: mode 0 after an interstitial,
 * mode 1 after a rewarded video; both tell the dialog's listener and close the dialog.
 */
package com.dravorio.island.together.dialog

class ContinueClickListener(val dialog: GameFailDialog, val mode: Int) : Runnable {
    override fun run() {
        if (mode == 0) {
            GameFailDialog.confirmNextAfterInterstitial(dialog)
        } else {
            GameFailDialog.confirmNext(dialog)
        }
    }
}
