/*
 * Static hooks that both listeners call for click, load, load start, revenue paid, reward and show
 * events. Each takes the calling listener and the event data and has an empty body, so no event
 * reaches anything further.
 */
package ad.listener;

import androidx.annotation.NonNull;

public final class AdListenerDispatch<T> {

    public static void dispatchAdShow(AdListener adListener, @NonNull Object data) {
    }

    public static void dispatchAdReward(AdListener adListener, @NonNull Object data) {
    }

    public static void dispatchAdRevenuePaid(AdListener adListener, @NonNull Object data) {
    }

    public static void dispatchAdLoadStart(AdListener adListener, @NonNull Object data) {
    }

    public static void dispatchAdLoad(AdListener adListener, @NonNull Object data) {
    }

    public static void dispatchAdClick(AdListener adListener, @NonNull Object data) {
    }
}
