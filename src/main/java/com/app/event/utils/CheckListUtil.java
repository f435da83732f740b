/*
 * Checks tracked events against a checklist and records, per checklist title, whether the event
 * was seen and whether its parameters passed. checkEvent loads state lazily on its first call:
 * saved results from preferences, then the config list from an asset, then a new CheckListInfo for
 * every config title not already saved. Each call then matches the event against configs with the
 * same event name and updates the first matching entry. It then writes the whole infoMap back as
 * JSON, so results survive restarts. configs, infoMap and storage are static and shared by all
 * callers.
 */
package com.app.event.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.core.tools.GsonProvider;
import com.app.core.tools.PrefStore;
import com.app.event.info.CheckListConfig;
import com.app.event.info.CheckListInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import env.AppEnv;

public final class CheckListUtil {
    public static final ArrayList configs = new ArrayList<>();

    public static final HashMap infoMap = new HashMap<>();

    public static final AtomicBoolean loaded = new AtomicBoolean(false);

    public static PrefStore storage;

    public static synchronized boolean checkEvent(final String eventName, final HashMap params) {
        final Context context = AppEnv.getContext();

        // getAndSet flips the flag before loading, so the load runs at most once; if an
        // IOException is thrown, for example by a missing asset, the load is never retried and
        // configs keeps whatever was added so far.
        boolean alreadyLoaded = loaded.getAndSet(true);
        if (!alreadyLoaded) {
            try {
                storage = PrefStore.getInstance(context, "weltalia-" + AppEnv.sdkConfig.appId);
                String infoMapJsonStr = storage.readString("console_check_list", null);
                // Saved entries go in first so the containsKey check below keeps earlier results
                // instead of replacing them with fresh ones.
                if (infoMapJsonStr != null) {
                    Map<String, CheckListInfo> mapInfo = GsonProvider.getGson().fromJson(infoMapJsonStr, new CheckListInfoMapToken().getType());
                    infoMap.putAll(mapInfo);
                }

                String configJsonStr;
                try (InputStream configStream = context.getAssets().open("weltalia_event_check_list.json")) {
                    configJsonStr = readStream(configStream);
                }
                if (configJsonStr != null && !configJsonStr.isEmpty()) {
                    List<CheckListConfig> list = GsonProvider.getGson().fromJson(configJsonStr, new CheckListConfigListToken().getType());
                    if (list != null && !list.isEmpty()) {
                        configs.addAll(list);
                    }
                }

                // Only list-valued parameters seed the new entry, with one add per list element
                // under the parameter key.
                for (CheckListConfig config : (ArrayList<CheckListConfig>) configs) {
                    CheckListInfo checkListInfo = new CheckListInfo();
                    checkListInfo.title = config.title;
                    for (String key : config.parameter.keySet()) {
                        Object value = config.parameter.get(key);
                        if (value instanceof ArrayList<?>) {
                            ArrayList<?> list = (ArrayList<?>) value;
                            for (int i = 0, length = list.size(); i < length; i++) {
                                checkListInfo.add(key, list.get(i));
                            }
                        }
                    }
                    if (!infoMap.containsKey(checkListInfo.title)) {
                        infoMap.put(checkListInfo.title, checkListInfo);
                    }
                }

            } catch (IOException ignored) {

            }
        }

        boolean pass = true;

        // Configs are tried in order; one whose literal values differ from params is skipped, and
        // the first one that matches ends the call.
        for (CheckListConfig config : (ArrayList<CheckListConfig>) configs) {
            if (!config.eventName.equals(eventName)) {
                continue;
            }

            CheckListInfo info = (CheckListInfo) infoMap.get(config.title);
            if (info != null) {
                boolean paramsPass = true;
                // false when a literal parameter value does not match, so this config is skipped
                boolean matched = true;
                HashMap listParams = new HashMap();
                for (String key : config.parameter.keySet()) {
                    Object value = config.parameter.get(key);
                    Object paramValue = params.get(key);
                    // A list value only requires the parameter to be present; the config's list,
                    // not the event's value, is queued for refresh.
                    if (value instanceof ArrayList<?>) {
                        if (paramValue != null) {
                            listParams.put(key, value);
                        } else {
                            paramsPass = false;
                        }
                    } else if (value instanceof String) {
                        if (value.equals("#nonull#")) {
                            if (paramValue == null) {
                                paramsPass = false;
                            }
                        } else if (value.equals("#null#")) {
                            // does not look at the parameter and leaves the pass state as it is
                        } else if (value.equals("#int#")) {
                            // Needs a boxed Integer above zero: 3 passes, while 0 or -1 fail, and
                            // a Long 3 fails too because it is not an Integer.
                            if (!(paramValue instanceof Integer) || (Integer) paramValue <= 0) {
                                paramsPass = false;
                            }
                        } else if (value.equals("#double#")) {
                            // Same rule for Double: 2.5 passes, 0.0 fails, and a Float or Integer
                            // value fails the type check.
                            if (!(paramValue instanceof Double) || (Double) paramValue <= 0) {
                                paramsPass = false;
                            }
                        } else if (!value.equals(paramValue)) {
                            matched = false;
                            break;
                        }
                    }
                }

                // Worked case for parameter {level: "#int#", mode: "easy"}: params {level: 3,
                // mode: "easy"} passes, and level 0 marks the entry as an error and returns false.
                // With mode "hard" the config is skipped, and if nothing else matches the call
                // returns true.
                if (matched) {
                    info.isContains = true;
                    if (!paramsPass) {
                        info.isError = true;
                        info.isPass = false;
                        pass = false;
                    } else if (!info.isError) {
                        info.isPass = true;
                    }

                    Set keys = listParams.keySet();
                    for (Object key : keys) {
                        Object value = listParams.get(key);
                        if (key != null) {
                            info.refresh((String) key, value);
                        }
                    }
                    // Serialises the whole map, not just this entry, on every matching call.
                    storage.saveStringAsync("console_check_list", GsonProvider.getGson().toJson(infoMap));
                    return pass;
                }
            }
        }

        // Reached when no config matched; the event then counts as passing, and the map is still
        // saved.
        storage.saveStringAsync("console_check_list", GsonProvider.getGson().toJson(infoMap));
        return pass;
    }

    /**
     * Copies the stream into memory in 4 KB chunks and decodes it as UTF-8, returning null if a
     * read fails. Only the in-memory buffer is closed here; the input stream stays with the
     * caller.
     */
    @Nullable
    public static String readStream(@NonNull InputStream inputStream) {
        byte[] data = null;
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            data = outputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            data = null;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (data != null) {
            return new String(data, StandardCharsets.UTF_8);
        }
        return null;
    }
}
