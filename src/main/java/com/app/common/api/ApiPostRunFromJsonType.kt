/*
 * A Gson type token for a nullable BaseResponse with an unspecified payload type.
 */
package com.app.common.api

import com.app.common.api.response.BaseResponse
import com.google.gson.reflect.TypeToken

class ApiPostRunFromJsonType : TypeToken<BaseResponse<*>?>()
