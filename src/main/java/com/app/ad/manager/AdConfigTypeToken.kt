/*
 * Gson type token capturing AdConfig for typed JSON parsing.
 */
package com.app.ad.manager

import com.app.ad.info.AdConfig
import com.google.gson.reflect.TypeToken

class AdConfigTypeToken : TypeToken<AdConfig>()
