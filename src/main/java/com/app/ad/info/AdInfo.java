/*
 * Plain holder for one ad: its type, slot code, platform, scene and revenue, each set and read
 * through a matching accessor. The three strings start empty rather than null, and revenue starts
 * at zero.
 */
package com.app.ad.info;

import androidx.annotation.Nullable;

// 广告信息: 类型、广告位、平台、场景与收益
public class AdInfo {
    private String type = "";
    private String code = "";
    private String platform = "";
    /**
     * Null until setSceneInfo is called; this is the only field callers must null-check.
     */
    @Nullable
    private SceneInfo sceneInfo;
    private double revenuePrice = 0;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    @Nullable
    public SceneInfo getSceneInfo() {
        return sceneInfo;
    }

    public void setSceneInfo(@Nullable SceneInfo sceneInfo) {
        this.sceneInfo = sceneInfo;
    }

    public double getRevenuePrice() {
        return revenuePrice;
    }

    public void setRevenuePrice(double revenuePrice) {
        this.revenuePrice = revenuePrice;
    }
}
