/*
 * Least-recently-used bitmap cache whose limit is counted in bytes: each entry weighs its bitmap's
 * byte count, and a null or recycled bitmap weighs zero.
 */
package com.app.core.tools;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapLruCache extends LruCache<String, Bitmap> {
    public BitmapLruCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    public final void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
    }

    @Override
    public final int sizeOf(String key, Bitmap value) {
        return value != null && !value.isRecycled() ? value.getByteCount() : 0;
    }
}
