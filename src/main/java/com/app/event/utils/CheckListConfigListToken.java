/*
 * Gson type token for reading a JSON array as a CheckListConfig list.
 */
package com.app.event.utils;

import com.app.event.info.CheckListConfig;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class CheckListConfigListToken extends TypeToken<List<CheckListConfig>> {
    public CheckListConfigListToken() {
    }
}
