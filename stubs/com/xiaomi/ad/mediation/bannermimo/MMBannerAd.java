// Stand-in for the Xiaomi ad mediation SDK (com.xiaomi.ad.mediation), which no registry serves: loads
// succeed with one placeholder ad, and shows report their events on the main thread.
package com.xiaomi.ad.mediation.bannermimo;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MainThread;

public class MMBannerAd {
    public interface AdBannerActionListener {
        void onAdShow();

        void onAdRenderFail(int code, String message);

        void onAdDismissed();

        void onAdClicked();
    }

    private final ViewGroup container;
    private final String adId;
    private TextView view;
    private boolean destroyed;

    MMBannerAd(ViewGroup container, String adId) {
        this.container = container;
        this.adId = adId;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** Puts a plain placeholder banner into the container given at load. */
    public void show(AdBannerActionListener listener) {
        if (container == null) {
            MainThread.post(() -> listener.onAdRenderFail(-1, "no container"));
            return;
        }
        if (view != null) container.removeView(view);
        view = new TextView(container.getContext());
        view.setText("AD " + adId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x55, 0x55, 0x77));
        view.setOnClickListener(v -> listener.onAdClicked());
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        MainThread.post(listener::onAdShow);
    }

    public void destroy() {
        destroyed = true;
        if (view != null && container != null) container.removeView(view);
        view = null;
    }
}
