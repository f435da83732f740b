// Stand-in for the Xiaomi ad mediation SDK (com.xiaomi.ad.mediation), which no registry serves: loads
// succeed with one placeholder ad, and shows report their events on the main thread.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MainThread;

import java.util.ArrayList;
import java.util.List;

public class MMFeedAd {
    public interface FeedAdInteractionListener {
        void onAdClicked(MMFeedAd ad);

        void onAdShown(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);
    }

    public interface FeedAdVideoListener {
        void onVideoLoaded(int duration);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();

        void onVideoError(MMAdError error);

        void onProgressUpdate(long current, long total);
    }

    public static class Image {
        public String url;
    }

    private final String adId;

    MMFeedAd(String adId) {
        this.adId = adId;
    }

    /** Clicks on the given views report a click; the ad counts as shown once registered. */
    public void registerView(Context context, ViewGroup container, View adView, List<View> clickViews,
                             List<View> ctaViews, FrameLayout.LayoutParams logoParams,
                             FeedAdInteractionListener listener, FeedAdVideoListener videoListener) {
        for (View v : clickViews) v.setOnClickListener(c -> listener.onAdClicked(this));
        for (View v : ctaViews) v.setOnClickListener(c -> listener.onAdClicked(this));
        MainThread.post(() -> listener.onAdShown(this));
    }

    public String getTitle() {
        return "AD " + adId;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public String getCTAText() {
        return null;
    }

    /** Pattern 1 is the one-image style; the placeholder has no image. */
    public int getPatternType() {
        return 1;
    }

    public List<Image> getImageList() {
        return new ArrayList<>();
    }
}
