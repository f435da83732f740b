/*
 * Describes one A/B experiment: a name, a list of parameter maps, a Ctrl switch and entry
 * conditions, with check() telling whether the name and data are filled in.
 */
package com.app.config.abtest.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * 一个AB实验: 名字、说明、各方案的参数表，以及参与条件
 */
public class ABConfig {
    public String name;
    public String desc;
    public List<Map<String, String>> data;
    public Ctrl ctrl;
    public boolean isOnlyNew = false;
    public boolean isOnlyEqualVer = false;
    public int appVer = 0;

    /**
     * An empty name or an empty data list fails just as null does.
     */
    public boolean check() {
        return name != null && !name.isEmpty() && data != null && !data.isEmpty();
    }

    /**
     * 实验开关
     */
    public static class Ctrl {
        @SerializedName("switch")
        public boolean mSwitch = true;

        public boolean check() {
            return mSwitch;
        }
    }
}
