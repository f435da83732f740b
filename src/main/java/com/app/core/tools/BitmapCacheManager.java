/*
 * Sets up one shared bitmap cache sized to a seventh of the maximum heap, plus a Handler bound to
 * the main thread.
 */
package com.app.core.tools;

import android.os.Handler;
import android.os.Looper;

public final class BitmapCacheManager {
    public static BitmapLruCache cache;
    /**
     * Example: a 268435456-byte heap gives a limit of 38347922 bytes.
     */
    public static final int maxCacheBytes = (int) Runtime.getRuntime().maxMemory() / 7;
    public static final BitmapCacheManager instance = new BitmapCacheManager();
    public final Handler mainHandler;

    public BitmapCacheManager() {
        this.mainHandler = new Handler(Looper.getMainLooper());
        if (BitmapCacheManager.cache == null) {
            BitmapCacheManager.cache = new BitmapLruCache(maxCacheBytes);
        }

    }
}
