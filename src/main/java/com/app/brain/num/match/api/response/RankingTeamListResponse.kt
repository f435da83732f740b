/*
 * Reply whose data list holds inner Info entries, each a team code and name.
 */
package com.app.brain.num.match.api.response

import androidx.annotation.Keep

class RankingTeamListResponse :BaseResponse<RankingTeamListResponse.Info>(){
    @Keep
    class Info {
        var code :String = ""
        var name :String = ""
    }


}
