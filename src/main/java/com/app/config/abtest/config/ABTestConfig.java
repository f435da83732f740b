/*
 * Top-level A/B settings: the experiment limit, the listened events, fixed parameter sets by name
 * and the experiment list, with lookups by name into the last two.
 */
package com.app.config.abtest.config;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ABTest在线配置: 最大实验数、监听的事件、固定参数与实验列表
 */
public class ABTestConfig {
    public int maxABSize = 1;
    public List<String> listenEvent = new ArrayList<>();
    public Map<String, ABFixed> fixed = new HashMap<>();
    public List<ABConfig> abList = new ArrayList<>();

    @Nullable
    public ABConfig findTest(String name) {
        // Null entries are skipped and the first entry with an equal name wins; no match returns
        // null.
        for (ABConfig abConfig : abList) {
            if (abConfig != null && name.equals(abConfig.name)) {
                return abConfig;
            }
        }
        return null;
    }

    @Nullable
    public ABFixed getFixed(String name) {
        return fixed.get(name);
    }
}
