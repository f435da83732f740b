/*
 * Gson TypeToken capturing the nullable RankingTeamRankResponse type so that fromJson can build
 * it.
 */
package com.app.brain.num.match.api

import com.app.brain.num.match.api.response.RankingTeamRankResponse
import com.google.gson.reflect.TypeToken

class RankGetFromJsonType : TypeToken<RankingTeamRankResponse?>()
