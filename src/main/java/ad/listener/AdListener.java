/*
 * Callback contract for an ad's lifecycle. Every event carries data of type T; failure, skip,
 * close and dismissal add a nullable string or a click flag. The six plain events default to the
 * AdListenerDispatch hooks, so an implementation only needs the four others.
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

    void onAdFailed(@NonNull T adInfo, @Nullable String error);

    default void onAdShow(@NonNull T adInfo) {
        AdListenerDispatch.dispatchAdShow(this, adInfo);
    }

    default void onAdReward(@NonNull T adInfo) {
        AdListenerDispatch.dispatchAdReward(this, adInfo);
    }

    void onAdSkipped(@NonNull T adInfo, @Nullable String from);

    default void onAdRevenuePaid(@NonNull T adInfo) {
        AdListenerDispatch.dispatchAdRevenuePaid(this, adInfo);
    }

    void onAdClosed2(@NonNull T adInfo, boolean isClick);

    void onAdDismissed2(@NonNull T adInfo, @Nullable String from);

    default void onAdLoadStart(@NonNull T adInfo) {
        AdListenerDispatch.dispatchAdLoadStart(this, adInfo);
    }

    default void onAdClick(@NonNull T adInfo) {
        AdListenerDispatch.dispatchAdClick(this, adInfo);
    }
}
