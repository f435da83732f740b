package com.app.ad.manager

import com.google.gson.reflect.TypeToken

// AdConfigManager 解析 JSON 时使用的 GenericType
class AdConfigFromJsonType : TypeToken<Any>()
