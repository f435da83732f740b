/*
 * Invoked as a callback, it forces an interstitial for the scene and closes the dialog from the
 * ad's completion callback.
 */
package com.dravorio.island.together.dialog

import com.app.ad.info.SceneInfo
import com.weltalia.brain.core.InterstitialHelper

internal class AdHeraldDialog2ShowAction(
    private val info: SceneInfo,
    private val dialog: AdHeraldDialog2
) : () -> Unit {
    override fun invoke() {
        info.isMustBe = true
        val result = InterstitialHelper.showInterstitial(dialog.getActivity(), info) {
            dialog.isAnimating = true
            dialog.dismiss()
        }
        // No ad was shown, so the dialog closes at once.
        if (!result) dialog.dismiss()
    }
}
