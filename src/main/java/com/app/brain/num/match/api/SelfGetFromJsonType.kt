/*
 * Gson TypeToken capturing the nullable RankingTeamSelfResponse type so that fromJson can build
 * it.
 */
package com.app.brain.num.match.api

import com.app.brain.num.match.api.response.RankingTeamSelfResponse
import com.google.gson.reflect.TypeToken

class SelfGetFromJsonType : TypeToken<RankingTeamSelfResponse?>()
