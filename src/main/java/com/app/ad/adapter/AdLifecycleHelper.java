/*
 * Static resume and pause hooks that take an adapter and an activity; both bodies are empty, so
 * calling them has no effect.
 */
package com.app.ad.adapter;

import android.app.Activity;

import androidx.annotation.NonNull;

public final class AdLifecycleHelper<T> {
    public static void notifyResume(AdAdapter<?> adapter, @NonNull Activity activity) {
    }

    public static void notifyPause(AdAdapter<?> adapter, @NonNull Activity activity) {
    }
}
