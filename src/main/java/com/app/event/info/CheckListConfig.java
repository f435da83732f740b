/*
 * Plain holder of one check rule: a title, an event name, and a parameter-to-rule map that starts
 * empty.
 */
package com.app.event.info;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点检查规则: 事件名与参数规则(字面值、#nonull#、#null#、#int#、#double# 或取值列表)
 */
public class CheckListConfig {
    public String title;
    public String eventName;
    public Map<String, Object> parameter = new HashMap<>();
}
