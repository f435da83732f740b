/*
 * Adapts the ad lifecycle to a single callback: closing an ad hands its AdInfo to the stored
 * callback. Show failure, load failure and error are ignored, and the other six events go to the
 * static AdListenerDispatch hooks, whose bodies are empty.
 */
package ad.listener;

import androidx.annotation.NonNull;

import com.app.ad.info.AdInfo;
import com.weltalia.brain.core.FunctionCallback;

public final class AdCallbackListener implements AdListener<AdInfo> {
    /**
     * Receives the closed ad's AdInfo; the constructor stores a FunctionCallback here, so that
     * type must be assignable to ResultCallback.
     */
    public final ResultCallback callback;

    public AdCallbackListener(FunctionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onAdClose(@NonNull AdInfo adInfo, boolean isRewarded) {
        // The reward flag is dropped, so the callback gets the same AdInfo whether or not the ad
        // was rewarded.
        callback.onCallback(adInfo);
    }

    @Override
    public final void onAdShowFail(AdInfo adInfo, String error) {
    }

    @Override
    public final void onAdLoadFail(AdInfo adInfo, String error) {
    }

    @Override
    public final void onAdError(AdInfo adInfo, String error) {
    }

    /**
     * Each generic event is passed on with this listener and its data to the matching dispatch
     * hook.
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
