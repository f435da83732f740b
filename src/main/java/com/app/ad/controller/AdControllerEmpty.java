/*
 * Implements IAdController by forwarding every check and ad event to the matching static AdPolicy
 * method, passing itself as the controller. Those methods are final, so subclasses cannot change
 * the routing; only onGetConfigJson stays overridable.
 */
package com.app.ad.controller;

import androidx.annotation.Nullable;

import com.app.ad.info.AdInfo;
import com.app.ad.info.SceneInfo;

import ad.policy.AdPolicy;

public class AdControllerEmpty implements IAdController {
    @Override
    public final boolean onCheck() {
        // Whatever AdPolicy decides for this controller is returned unchanged.
        return AdPolicy.onCheck(this);
    }

    @Override
    public final String onGetExplain() {
        return AdPolicy.onGetExplain(this);
    }

    @Nullable
    @Override
    public String onGetConfigJson() {
        // Supplies no config JSON; a subclass may override this to provide one.
        return null;
    }

    @Override
    public final void onAdClose(AdInfo adInfo) {
        AdPolicy.onAdClose(this, adInfo);
    }

    @Override
    public final void onAdShow(AdInfo adInfo) {
        AdPolicy.onAdShow(this, adInfo);
    }

    @Override
    public final boolean canShowBanner(SceneInfo sceneInfo) {
        return AdPolicy.canShowBanner(this, sceneInfo);
    }

    @Override
    public final boolean canShowInterstitial(SceneInfo sceneInfo) {
        return AdPolicy.canShowInterstitial(this, sceneInfo);
    }

    @Override
    public final boolean canShowInterstitialVideo(SceneInfo sceneInfo) {
        return AdPolicy.canShowInterstitialVideo(this, sceneInfo);
    }

    @Override
    public final boolean canShowVideo(SceneInfo sceneInfo) {
        return AdPolicy.canShowVideo(this, sceneInfo);
    }

    @Override
    public final boolean canShowNative(SceneInfo sceneInfo) {
        return AdPolicy.canShowNative(this, sceneInfo);
    }

    @Override
    public final boolean canShowSplash(SceneInfo sceneInfo) {
        return AdPolicy.canShowSplash(this, sceneInfo);
    }

    @Override
    public final boolean canCloseBanner() {
        return AdPolicy.canCloseBanner(this);
    }
}
