/*
 * A do-nothing ad adapter: every readiness and show method returns false, loadAd returns false,
 * and init, splash preload, splash show and banner removal do nothing, so callers see every
 * request as unavailable. Its configuration is one default-constructed AdConfig held for the
 * adapter's lifetime. Only pause and resume have a body, and each passes this adapter and the
 * activity on to AdLifecycleHelper.
 */
package com.app.ad.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.ad.info.AdConfig;
import com.app.ad.info.SceneInfo;

public final class EmptyAdAdapter extends BaseAdAdapter {
    /**
     * Built once per adapter, and getAdConfig hands back this same instance on every call, so
     * changes made through either path persist and are seen by both.
     */
    public final AdConfig adConfig = new AdConfig();

    @Override
    public final @NonNull
    AdConfig getAdConfig() {
        return adConfig;
    }

    @Override
    public final void init(@NonNull Application application) {
    }

    @NonNull
    @Override
    public final String getName() {
        return "EmptyAd";
    }

    @Override
    public final boolean loadAd(@NonNull Activity activity, @NonNull String adType) {
        // Returns false without starting a load, whatever the activity or ad type.
        return false;
    }

    @Override
    public final boolean isBannerReady(@NonNull Context activity) {
        return false;
    }

    @Override
    public final boolean isInterstitialReady(@NonNull Context activity) {
        return false;
    }

    @Override
    public final boolean isInterstitialVideoReady(@NonNull Context activity) {
        return false;
    }

    @Override
    public final void preloadSplash(@NonNull Context activity) {
    }

    @Override
    public final boolean isVideoReady(@NonNull Context activity) {
        return false;
    }

    @Override
    public final void showSplash(@NonNull Context activity, @NonNull SceneInfo sceneInfo) {

    }

    /**
     * The container may be null because it is never read.
     */
    @Override
    public final boolean showBanner2(@NonNull Context activity, @Nullable ViewGroup container,
            @NonNull SceneInfo sceneInfo) {
        return false;
    }

    @Override
    public final boolean showInterstitial(@NonNull Context activity, @NonNull SceneInfo sceneInfo) {
        return false;
    }

    @Override
    public final boolean showVideo(@NonNull Context activity, @NonNull SceneInfo sceneInfo) {
        return false;
    }

    @Override
    public final boolean showInterstitialVideo(@NonNull Context activity, @NonNull SceneInfo sceneInfo) {
        return false;
    }

    @Override
    public final void removeBanner(@NonNull Context activity) {
    }

    @Override
    public void onDestroy(@NonNull Activity activity) {
    }

    @Override
    public void onPause(@NonNull Activity activity) {
        // Forwards this adapter and the activity; the helper's shown body is empty, so nothing
        // else happens on pause.
        AdLifecycleHelper.notifyPause(this, activity);
    }

    @Override
    public void onResume(@NonNull Activity activity) {
        AdLifecycleHelper.notifyResume(this, activity);
    }
}
