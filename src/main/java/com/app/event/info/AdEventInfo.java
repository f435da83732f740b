/*
 * Carries the optional attributes of one ad event and turns them into an Android Bundle of string
 * extras. Builder wraps a single AdEventInfo, and its setters write straight into that instance.
 * build returns that same object rather than a copy, so setters called afterwards still change it.
 * toBundle writes only attributes that are non-null and non-empty, and eventName is kept as a
 * field but never put in the bundle.
 */
package com.app.event.info;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import env.AppEnv;

public class AdEventInfo {
    @Nullable
    String sceneId;

    @Nullable
    String adId;

    @Nullable
    String adType;

    @Nullable
    String adProvider;

    @Nullable
    String adUnit;

    @Nullable
    String flags;

    /**
     * Filled from AppEnv when the object is created; passing null or an empty string to
     * setAdMediation drops ad_mediation from the bundle.
     */
    @Nullable
    String adMediation = AppEnv.getAdMediation();

    @NonNull
    public final String eventName;

    public AdEventInfo(@NonNull String eventName) {
        this.eventName = eventName;
    }

    /**
     * Builds a fresh Bundle on each call; for example adId "x" with adType "" gives a bundle
     * holding only ad_id, plus ad_mediation when that default is non-empty.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();

        if (sceneId != null && !sceneId.isEmpty()) {
            bundle.putString("scene_id", sceneId);
        }

        if (adId != null && !adId.isEmpty()) {
            bundle.putString("ad_id", adId);
        }

        if (adType != null && !adType.isEmpty()) {
            bundle.putString("ad_type", adType);
        }

        if (adProvider != null && !adProvider.isEmpty()) {
            bundle.putString("ad_provider", adProvider);
        }

        if (adUnit != null && !adUnit.isEmpty()) {
            bundle.putString("ad_unit", adUnit);
        }

        if (flags != null && !flags.isEmpty()) {
            bundle.putString("flags", flags);
        }

        if (adMediation != null && !adMediation.isEmpty()) {
            bundle.putString("ad_mediation", adMediation);
        }

        return bundle;
    }

    public static class Builder {
        private final AdEventInfo adEventInfo;

        public Builder(@NonNull String eventName) {
            adEventInfo = new AdEventInfo(eventName);
        }

        public AdEventInfo build() {
            return adEventInfo;
        }

        public Builder setSceneId(String sceneId) {
            adEventInfo.sceneId = sceneId;
            return this;
        }

        public Builder setAdId(String adId) {
            adEventInfo.adId = adId;
            return this;
        }

        public Builder setAdMediation(String adMediation) {
            adEventInfo.adMediation = adMediation;
            return this;
        }

        public Builder setAdProvider(String adProvider) {
            adEventInfo.adProvider = adProvider;
            return this;
        }

        public Builder setAdType(String adType) {
            adEventInfo.adType = adType;
            return this;
        }

        public Builder setAdUnit(String adUnit) {
            adEventInfo.adUnit = adUnit;
            return this;
        }

        public Builder setFlags(String flags) {
            adEventInfo.flags = flags;
            return this;
        }

        /**
         * Writes flags, so it replaces any value from setFlags and the later of the two calls
         * wins.
         */
        public Builder setHasAd(boolean hasAd) {
            if (hasAd) {
                this.setFlags("has_ad");
            } else {
                this.setFlags("no_ad");
            }
            return this;
        }
    }
}
