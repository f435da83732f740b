/*
 * Gson TypeToken over Any, so Gson reads its type as Object.
 */
package com.app.core.tools

import com.google.gson.reflect.TypeToken

class GsonCacheFromJsonGenericType :
    TypeToken<Any>()
