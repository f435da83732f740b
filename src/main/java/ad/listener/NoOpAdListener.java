/*
 * Ignores every ad lifecycle event. The four AdInfo-based callbacks have empty bodies, and the six
 * generic callbacks pass this listener and the data to AdListenerDispatch, whose hooks are empty
 * too.
 */
package ad.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.ad.info.AdInfo;

public final class NoOpAdListener implements AdListener<AdInfo> {
    /**
     * Empty bodies let callers supply this wherever an AdListener is required without reacting to
     * show failures, load failures, closes or errors.
     */
    @Override
    public final void onAdShowFail(@NonNull AdInfo adInfo, @Nullable String errorMessage) {
    }

    @Override
    public final void onAdLoadFail(@NonNull AdInfo adInfo, @Nullable String reason) {
    }

    @Override
    public final void onAdClose(@NonNull AdInfo adInfo, boolean isRewarded) {
    }

    @Override
    public final void onAdError(@NonNull AdInfo adInfo, @Nullable String reason) {
    }

    /**
     * These events follow the same dispatch path that AdCallbackListener uses.
     */
    @Override
    public void onAdClick(@NonNull AdInfo data) {
        AdListenerDispatch.dispatchAdClick(this, data);
    }

    @Override
    public void onAdLoad(@NonNull AdInfo data) {
        AdListenerDispatch.dispatchAdLoad(this, data);
    }

    @Override
    public void onAdLoadStart(@NonNull AdInfo data) {
        AdListenerDispatch.dispatchAdLoadStart(this, data);
    }

    @Override
    public void onAdRevenuePaid(@NonNull AdInfo data) {
        AdListenerDispatch.dispatchAdRevenuePaid(this, data);
    }

    @Override
    public void onAdReward(@NonNull AdInfo data) {
        AdListenerDispatch.dispatchAdReward(this, data);
    }

    @Override
    public void onAdShow(@NonNull AdInfo data) {
        AdListenerDispatch.dispatchAdShow(this, data);
    }
}
