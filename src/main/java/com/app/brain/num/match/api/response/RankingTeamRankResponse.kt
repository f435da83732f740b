/*
 * Reply whose data list holds Info entries pairing a name with a value.
 */
package com.app.brain.num.match.api.response

class RankingTeamRankResponse :BaseResponse<RankingTeamRankResponse.Info>(){

    class Info {
        var value :Int = 0
        var name  :String = ""
    }
}
