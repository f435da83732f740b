/*
 * Ad policy hooks that an ad controller answers: whether ads may run, a per-scene show check for
 * each ad format, whether a banner may close, and show and close notices. Only onGetConfigJson
 * must be implemented. Every other method defaults to the matching static method of AdPolicy,
 * passing this controller along, so an implementer overrides only where its policy differs.
 */
package com.app.ad.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.ad.info.AdInfo;
import com.app.ad.info.SceneInfo;

import ad.policy.AdPolicy;

// 广告策略控制器, 默认实现见 AdPolicy
public interface IAdController {
    default boolean onCheck() {
        return AdPolicy.onCheck(this);
    }

    @Nullable
    default String onGetExplain() {
        return AdPolicy.onGetExplain(this);
    }

    /**
     * The one method with no default; it may return null.
     */
    @Nullable
    String onGetConfigJson();

    default void onAdClose(AdInfo adInfo) {
        AdPolicy.onAdClose(this, adInfo);
    }

    default void onAdShow(AdInfo adInfo) {
        AdPolicy.onAdShow(this, adInfo);
    }

    default boolean canShowBanner(@NonNull SceneInfo sceneInfo) {
        return AdPolicy.canShowBanner(this, sceneInfo);
    }

    default boolean canShowInterstitial(@NonNull SceneInfo sceneInfo) {
        return AdPolicy.canShowInterstitial(this, sceneInfo);
    }

    default boolean canShowInterstitialVideo(@NonNull SceneInfo sceneInfo) {
        return AdPolicy.canShowInterstitialVideo(this, sceneInfo);
    }

    default boolean canShowVideo(@NonNull SceneInfo sceneInfo) {
        return AdPolicy.canShowVideo(this, sceneInfo);
    }

    default boolean canShowNative(@NonNull SceneInfo sceneInfo) {
        return AdPolicy.canShowNative(this, sceneInfo);
    }

    default boolean canShowSplash(@NonNull SceneInfo sceneInfo) {
        return AdPolicy.canShowSplash(this, sceneInfo);
    }

    default boolean canCloseBanner() {
        return AdPolicy.canCloseBanner(this);
    }
}
