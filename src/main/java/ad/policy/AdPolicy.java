/*
 * Ad policy checks and notifications that all give fixed results. Preload is always enabled,
 * nothing is ever blocked, and every ad format may always be shown for any scene. The load and
 * close notifications do nothing, and getAdSource always returns an empty string.
 */
package ad.policy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.ad.controller.IAdController;
import com.app.ad.info.AdInfo;
import com.app.ad.info.SceneInfo;

public final class AdPolicy {

    public static boolean isPreloadEnabled(IAdController adController) {
        return true;
    }


    /**
     * Returns false for every controller, so callers never treat ads as blocked.
     */
    public static boolean isBlocked(IAdController adController) {
        return false;
    }


    /**
     * The controller and scene are ignored; splash, interstitial, reward, banner, feed and native
     * all give the same true result.
     */
    public static boolean canShowSplash(IAdController adController, @NonNull SceneInfo scene) {
        return true;
    }

    public static boolean canShowInterstitial(IAdController adController, @NonNull SceneInfo scene) {
        return true;
    }

    public static boolean canShowReward(IAdController adController, @NonNull SceneInfo scene) {
        return true;
    }

    public static boolean canShowBanner(IAdController adController, @NonNull SceneInfo scene) {
        return true;
    }

    public static boolean canShowFeed(IAdController adController, @NonNull SceneInfo scene) {
        return true;
    }

    public static boolean canShowNative(IAdController adController, @NonNull SceneInfo scene) {
        return true;
    }


    public static void onAdLoaded(IAdController adController, AdInfo adInfo) {
    }


    public static void onAdClosedNotify(IAdController adController, AdInfo adInfo) {
    }


    @Nullable
    public static String getAdSource(IAdController adController) {
        return "";
    }
}
