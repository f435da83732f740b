/*
 * Default bodies of IAdController: checks and notifications that all give fixed results. The check
 * always passes, banners are never closed by the controller, and every ad format may always be
 * shown for any scene. The show and close notifications do nothing, and onGetExplain always
 * returns an empty string.
 */
package ad.policy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.ad.controller.IAdController;
import com.app.ad.info.AdInfo;
import com.app.ad.info.SceneInfo;

public final class AdPolicy {

    public static boolean onCheck(IAdController adController) {
        return true;
    }


    /**
     * Returns false for every controller, so a closed banner is never hidden by the controller.
     */
    public static boolean canCloseBanner(IAdController adController) {
        return false;
    }


    /**
     * The controller and scene are ignored; splash, interstitial, video, banner, interstitial video and native
     * all give the same true result.
     */
    public static boolean canShowSplash(IAdController adController, @NonNull SceneInfo scene) {
        return true;
    }

    public static boolean canShowInterstitial(IAdController adController, @NonNull SceneInfo scene) {
        return true;
    }

    public static boolean canShowVideo(IAdController adController, @NonNull SceneInfo scene) {
        return true;
    }

    public static boolean canShowBanner(IAdController adController, @NonNull SceneInfo scene) {
        return true;
    }

    public static boolean canShowInterstitialVideo(IAdController adController, @NonNull SceneInfo scene) {
        return true;
    }

    public static boolean canShowNative(IAdController adController, @NonNull SceneInfo scene) {
        return true;
    }


    public static void onAdShow(IAdController adController, AdInfo adInfo) {
    }


    public static void onAdClose(IAdController adController, AdInfo adInfo) {
    }


    @Nullable
    public static String onGetExplain(IAdController adController) {
        return "";
    }
}
