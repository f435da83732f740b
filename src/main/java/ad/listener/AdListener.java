/*
 * Callback contract for an ad's lifecycle. Six events carry data of type T, while failure, skip,
 * close and dismissal always receive the AdInfo plus either a nullable string or a click flag.
 */
package ad.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.ad.info.AdInfo;

/**
 * Listener for ad lifecycle
 */
public interface AdListener<T> {
    void onAdLoad(@NonNull T data);

    void onAdFailed(@NonNull AdInfo adInfo, @Nullable String error);

    void onAdShow(@NonNull T adInfo);

    void onAdReward(@NonNull T adInfo);

    void onAdSkipped(@NonNull AdInfo adInfo, @Nullable String from);

    void onAdRevenuePaid(@NonNull T adInfo);

    void onAdClosed2(@NonNull AdInfo adInfo, boolean isClick);

    void onAdDismissed2(@NonNull AdInfo adInfo, @Nullable String from);

    void onAdLoadStart(@NonNull T adInfo);

    void onAdClick(@NonNull T adInfo);
}
