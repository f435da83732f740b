// Stand-in for the Xiaomi ad mediation SDK (com.xiaomi.ad.mediation), which no registry serves: loads
// succeed with one placeholder ad, and shows report their events on the main thread.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MainThread;

public class MMRewardVideoAd {
    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdVideoSkipped(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);
    }

    private RewardVideoAdInteractionListener listener;
    private boolean destroyed;

    public boolean isDestroyed() {
        return destroyed;
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The placeholder video plays to its end at once: shown, completed, rewarded, then closed. */
    public void showAd(Activity activity) {
        RewardVideoAdInteractionListener l = listener;
        if (l == null) return;
        MainThread.post(() -> {
            l.onAdShown(this);
            l.onAdVideoComplete(this);
            l.onAdReward(this, new MMAdReward());
            l.onAdClosed(this);
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
