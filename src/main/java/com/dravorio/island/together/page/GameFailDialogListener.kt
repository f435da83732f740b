/*
 * Handles the two outcomes of the game-fail dialog for a GamePageActivity and logs each one as an
 * analytics event. onNext simply resumes the current game. onCancel resets the page, resumes play
 * and, when the land_game_fail_ad_switch config flag is on, shows an interstitial ad.
 */
package com.dravorio.island.together.page

import analytics.Analytics
import com.app.ad.AppAd
import com.app.ad.info.SceneInfo
import com.app.config.ConfigFacade
import com.dravorio.island.together.dialog.GameFailDialog

class GameFailDialogListener(private val activity: GamePageActivity):
    GameFailDialog.FailListener {
    override fun onNext() {
        activity.mViewBinding.gameView.continueGame()
        Analytics.logEvent("umeng","land_dialog", mapOf("data" to "fail_revive"))
    }

    override fun onCancel() {
        activity.apply {
            // reset runs before continueGame, so play resumes from the reset state.
            reset()
            mViewBinding.gameView.continueGame()
            if (ConfigFacade.getBoolean("land_game_fail_ad_switch")) {
                // The ad callback is empty, so nothing waits for the ad to close.
                AppAd.showInterstitial(
                    context,
                    SceneInfo.Builder().setSceneId("land_game_fail").setAdId("land_game_fail")
                        .build()
                ) {}
            }
        }
        Analytics.logEvent("umeng","land_dialog", mapOf("data" to "fail_cancel"))
    }
}
