/*
 * Gson type token whose captured type is Any.
 */
package com.app.ad.manager

import com.google.gson.reflect.TypeToken

class AdConfigGenericType : TypeToken<Any>()
