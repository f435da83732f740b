/*
 * Gson type token for reading JSON as a String-to-CheckListInfo map.
 */
package com.app.event.utils;

import com.app.event.info.CheckListInfo;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

class CheckListInfoMapToken extends TypeToken<Map<String, CheckListInfo>> {
    public CheckListInfoMapToken() {
    }
}
