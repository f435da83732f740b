/*
 * Receives an AdInfo result together with whether the ad was rewarded (the close flag).
 */
package ad.listener;

import com.app.ad.info.AdInfo;

public interface AdResultListener<T> {
    void onResult(AdInfo result, boolean isRewarded);
}
