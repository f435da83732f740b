/*
 * The variant a user is in for one experiment: its position, a validity flag and its parameters,
 * which toParameterString renders as text.
 */
package com.app.config.abtest.info;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户参与的实验方案: 方案序号、是否有效及方案参数
 */
public class ABValueInfo {
    public String name;
    public String desc;
    public int position = -1;
    public boolean isValid = false;
    public Map<String, String> parameterMap = new HashMap<>();

    public ABValueInfo(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    public boolean isValid() {
        return isValid;
    }

    /**
     * Each entry becomes a tab-indented key=value line, e.g. {a=1} gives "\ta=1\n"; the order
     * follows the HashMap, and an empty map gives "".
     */
    public String toParameterString() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : parameterMap.entrySet()) {
            builder.append("\t").append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
        }
        return builder.toString();
    }
}
