/*
 * Fixed parameter values used without an experiment; parameterMap starts empty, never null.
 */
package com.app.config.abtest.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 固定参数: 不参与实验，直接使用的参数值
 */
public class ABFixed {
    public Map<String, String> parameterMap = new HashMap<>();
    public boolean isOnlyNew = true;
    public String desc = "";
}
