/*
 * Wraps SharedPreferences with an in-memory value cache. Reads check valueCache first, then fall
 * back to prefs and cache what they read. Writes update the cache at once and hand the real write
 * to SdkExecutors.runParallel. The static getters and setters all go through the instance field,
 * which AppEnv.init assigns (the "weltalia_sdk" store). getInstance keeps one store per preferences file
 * name.
 */
package com.app.core.tools;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.LinkedList;

public final class PrefStore {
    public static PrefStore instance;
    public static final HashMap instances = new HashMap();
    public final HashMap valueCache = new HashMap();
    public final LinkedList<String> recentKeys = new LinkedList<>();
    public int maxRecentKeys = 50;
    public final SharedPreferences prefs;

    public PrefStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    // Returns the store for the given preferences file, creating it on first use.
    public static PrefStore getInstance(Context context, String name) {
        if (instances.containsKey(name)) {
            return (PrefStore) instances.get(name);
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        PrefStore store = new PrefStore(sharedPreferences);
        instances.put(name, store);
        return store;
    }

    public static int getInt(String key, int defVal) {
        return instance.readInt(defVal, key);
    }

    public static String getString(String key, @Nullable String defVal) {
        return instance.readString(key, defVal);
    }

    public static boolean getBoolean(String key) {
        return instance.readBoolean(key, false);
    }

    public static void putInt(String key, int val) {
        instance.saveIntAsync(val, key);
    }

    public static void putString(String key, @Nullable String val) {
        instance.saveStringAsync(key, val);
    }

    public static void putBoolean(String key, boolean val) {
        instance.saveBooleanAsync(key, val);
    }

    public final int readInt(int defVal, String key) {
        Object val = this.valueCache.get(key);
        // A cached value is returned as it is, so once a key is cached, later default values are
        // ignored. A key must always be read with the same type, or the cast throws
        // ClassCastException.
        if (val == null) {
            val = Integer.valueOf(this.prefs.getInt(key, defVal));
            this.cacheValue(key, val);
        }

        return (Integer) val;
    }

    public final String readString(String key, @Nullable String defVal) {
        Object val = this.valueCache.get(key);
        if (val == null) {
            // A missing key with a null default returns null. cacheValue does not cache null, so
            // the next read goes to prefs again.
            val = this.prefs.getString(key, defVal);
            this.cacheValue(key, val);
        }

        return (String)val;
    }

    public final boolean readBoolean(String key, boolean defVal) {
        Object val = this.valueCache.get(key);
        if (val == null) {
            val = Boolean.valueOf(this.prefs.getBoolean(key, defVal));
            this.cacheValue(key, val);
        }

        return ((Boolean)val).booleanValue();
    }

    public final void saveIntAsync(int val, String key) {
        this.cacheValue(key, val);
        // The cache is updated before the write is queued, so reads on this store see the new
        // value before it reaches prefs.
        SdkExecutors.runParallel(() -> prefs.edit().putInt(key, val).commit());
    }

    public final void saveStringAsync(String key, @Nullable String val) {
        this.cacheValue(key, val);
        SdkExecutors.runParallel(() -> prefs.edit().putString(key, val).commit());
    }

    public final void saveBooleanAsync(String key, boolean val) {
        this.cacheValue(key, val);
        SdkExecutors.runParallel(() -> prefs.edit().putBoolean(key, val).commit());
    }

    // Keeps recently used values in memory; the oldest key is evicted once the limit is exceeded.
    public final void cacheValue(String key, @Nullable Object val) {
        if (val != null) {
            valueCache.put(key, val);
            // push adds at the head and removeLast takes from the tail, so the least recently
            // stored key is evicted. Example: with a limit of 50, the 51st distinct key removes
            // the first. An earlier entry of the key goes first: evicting it would drop a value
            // just stored while its background write may not have landed yet.
            recentKeys.remove(key);
            recentKeys.push(key);
            if (recentKeys.size() > this.maxRecentKeys) {
                valueCache.remove(recentKeys.removeLast());
            }
        } else {
            // A null value removes the key from the cache, so the next read goes back to prefs.
            valueCache.remove(key);
        }

    }
}
