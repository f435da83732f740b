/*
 * Callback contract for an ad's lifecycle. Every event carries data of type T; show failure,
 * error, close and load failure add a nullable string or a reward flag. The six plain events
 * default to the AdListenerDispatch hooks, so an implementation only needs the four others.
 */
package ad.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Listener for ad lifecycle
 */
public interface AdListener<T> {
    default void onAdLoad(@NonNull T data) {
        AdListenerDispatch.dispatchAdLoad(this, data);
    }

    void onAdShowFail(@NonNull T adInfo, @Nullable String error);

    default void onAdShow(@NonNull T adInfo) {
        AdListenerDispatch.dispatchAdShow(this, adInfo);
    }

    default void onAdReward(@NonNull T adInfo) {
        AdListenerDispatch.dispatchAdReward(this, adInfo);
    }

    void onAdError(@NonNull T adInfo, @Nullable String error);

    default void onAdRevenuePaid(@NonNull T adInfo) {
        AdListenerDispatch.dispatchAdRevenuePaid(this, adInfo);
    }

    void onAdClose(@NonNull T adInfo, boolean isRewarded);

    void onAdLoadFail(@NonNull T adInfo, @Nullable String error);

    default void onAdLoadStart(@NonNull T adInfo) {
        AdListenerDispatch.dispatchAdLoadStart(this, adInfo);
    }

    default void onAdClick(@NonNull T adInfo) {
        AdListenerDispatch.dispatchAdClick(this, adInfo);
    }
}
