/*
 * Receives an AdInfo result together with a boolean flag.
 */
package ad.listener;

import com.app.ad.info.AdInfo;

public interface AdResultListener<T> {
    void onResult(AdInfo result, boolean flag);
}
