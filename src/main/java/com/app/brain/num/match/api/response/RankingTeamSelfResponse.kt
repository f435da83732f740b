/*
 * Reply whose data list holds inner Info entries, each a team and score.
 */
package com.app.brain.num.match.api.response

import androidx.annotation.Keep

class RankingTeamSelfResponse :BaseResponse<RankingTeamSelfResponse.Info>(){
    @Keep
    class Info{
        var team :String = ""
        var score :Int = 0
    }
}
