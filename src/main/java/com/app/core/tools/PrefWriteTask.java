/*
 * Writes one long value under a fixed key into a PrefStore's SharedPreferences. commit() writes
 * synchronously, blocking whichever thread runs it.
 */
package com.app.core.tools;

import android.content.SharedPreferences;

public final class PrefWriteTask implements Runnable {
    public final PrefStore store;
    public final String key;
    public final long value;

    public PrefWriteTask(PrefStore store, long value) {
        this.store = store;
        this.key = "weltalia_sdk_first_time";
        this.value = value;
    }

    @Override
    public final void run() {
        SharedPreferences.Editor editor = this.store.prefs.edit();
        editor.putLong(this.key, this.value);
        editor.commit();
    }
}
