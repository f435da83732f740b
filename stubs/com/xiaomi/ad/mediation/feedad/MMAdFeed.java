// Stand-in for the Xiaomi ad mediation SDK (com.xiaomi.ad.mediation), which no registry serves: loads
// succeed with one placeholder ad, and shows report their events on the main thread.
package com.xiaomi.ad.mediation.feedad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MainThread;

import java.util.ArrayList;
import java.util.List;

public class MMAdFeed {
    public interface FeedAdListener {
        void onFeedAdLoaded(List<MMFeedAd> ads);

        void onFeedAdLoadError(MMAdError error);
    }

    private final String adId;

    public MMAdFeed(Activity activity, String adId) {
        this.adId = adId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, FeedAdListener listener) {
        List<MMFeedAd> ads = new ArrayList<>();
        ads.add(new MMFeedAd(adId));
        MainThread.post(() -> listener.onFeedAdLoaded(ads));
    }
}
