/*
 * Gathers one check's outcome: three flags that callers set, and per parameter key a map from each
 * value's string form to whether it was reported. add lists a value as unreported; refresh lists
 * it and marks it reported.
 */
package com.app.event.info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 埋点检查结果: 是否出现、是否有错、是否通过，以及列表参数各取值是否已上报
 */
public class CheckListInfo {
    public String title;
    public boolean isContains = false;
    public boolean isError = false;
    public boolean isPass = false;
    public Map<String, Map<String, Boolean>> values = new HashMap<>();

    public void add(String key, Object value) {
        Map<String, Boolean> map = values.get(key);
        if (map == null) {
            map = new HashMap<>();
            values.put(key, map);
        }
        // Keys come from String.valueOf, so 1 and "1" share one entry; an entry that already
        // exists, even a true one, is kept as it is.
        if (!map.containsKey(String.valueOf(value))) {
            map.put(String.valueOf(value), false);
        }
    }

    public void refresh(String key, Object value) {
        // A value that is not a List counts as a one-item list.
        List<?> list = value instanceof List<?> ? (List<?>) value : java.util.Collections.singletonList(value);
        for (Object item : new ArrayList<>(list)) {
            add(key, item);
            values.get(key).put(String.valueOf(item), true);
        }
    }
}
