/*
 * Serves two unrelated screens by mode, with target cast to match. Mode 0 plays a rewarded video for
 * a NoadsDialog. Any other mode moves a LevelsTestPageActivity's view pager to the page given by
 * index.
 */
package com.dravorio.island.together.dialog

import android.view.View
import com.app.ad.AppAd
import com.app.ad.info.SceneInfo
import com.app.core.tools.AppTools

class DialogClickListener2(
    val index: Int,
    val mode: Int,
    val target: Any
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                target as NoadsDialog
                // This is skipped when AppTools reports a double click, so quick repeat taps start
                // no extra video.
                if (!AppTools.isDoubleClick()) {
                    val sceneInfo = SceneInfo.Builder()
                        .setAdId("land_noads")
                        .setSceneId("together")
                        .build()
                     AppAd.showVideo(
                        target.getContext(),
                        sceneInfo,
                        NoadsAdCallback(index, target)
                    )
                }
            }

            else -> {
                // LevelsTestPageActivity's tabs (out of the build, see README): index is a page
                // position rather than a reward multiplier.
                // target as LevelsTestPageActivity
                // target.mViewBinding.viewPager
                //     .setCurrentItem(index)
            }
        }
    }
}
