/*
 * Gson TypeToken capturing the nullable RankingTeamListResponse type so that fromJson can build
 * it.
 */
package com.app.brain.num.match.api

import com.app.brain.num.match.api.response.RankingTeamListResponse
import com.google.gson.reflect.TypeToken

class TeamsGetFromJsonType : TypeToken<RankingTeamListResponse?>()
