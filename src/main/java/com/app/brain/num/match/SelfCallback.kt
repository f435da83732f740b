/*
 * Receives the player's own team and its score for the team ranking screen.
 */
package com.app.brain.num.match

import com.app.brain.num.match.api.response.BaseResponse
import androidx.constraintlayout.motion.widget.DispatchRunnable
import responses.ResponseCallback

class SelfCallback(private val activity: CountryRankActivity) : ResponseCallback<BaseResponse<*>> {
    override fun onSuccess(response: BaseResponse<*>?) {
        activity.runOnUiThread(DispatchRunnable(response, activity, 7))
    }
}
