/*
 * Gson TypeToken capturing the nullable BaseResponse<*> type so that fromJson can build it.
 */
package com.app.brain.num.match.api

import com.app.brain.num.match.api.response.BaseResponse
import com.google.gson.reflect.TypeToken

class DoGetFromJsonType : TypeToken<BaseResponse<*>?>()
