/*
 * Loads a set of UI feature switches and custom values once, when the class is first used, from a
 * JSON asset keyed by A/B test group. The static initializer picks the group's object, or else the
 * "def" object, and follows one level of string aliasing. It then hands that object to
 * parseConfig, and every failure path ends with a Config holding the field defaults. The getters
 * read that single final reference, so changes to the asset or the group after class load are not
 * seen.
 */
package com.app.sdk;

import androidx.annotation.Keep;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import env.AppEnv;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUnionConfig {
    @Keep
    public static class Config {
        public boolean isUnion = false;
        public boolean canShowRealDialog = false;
        public boolean canShowExitDialog = false;
        public boolean canShowRealCloseBt = false;
        public boolean canShowRate = false;
        public boolean canShowFeedback = false;
        public boolean canShowShare = false;
        public boolean canShowCommunity = false;
        /**
         * Default used when the JSON gives no bannerHeight.
         */
        public int bannerHeight = 50;
        public Map<String, Object> custom = new HashMap<>();

        private Config() {

        }
    }

    /**
     * Never null after class initialisation, because each branch of the static block assigns a
     * Config.
     */
    public static final Config config;

    static {
        String json = null;

        InputStream inputStream = null;
        try {
            inputStream = AppEnv.getContext().getAssets().open("weltalia_union_config.json");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            json = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Config parsed;
        if (json != null) {
            try {
                // The part after the last underscore is dropped, so "groupA_2" becomes "groupA"
                // and "a_b_c" becomes "a_b". A group like "_x" keeps its name because the index
                // must be above zero.
                String group = AppEnv.getAbTestGroup();

                if (group.contains("_")) {
                    int index = group.lastIndexOf("_");
                    if (index > 0) {
                        group = group.substring(0, index);
                    }
                }

                JSONObject allObj = new JSONObject(json);


                // A string value names another top-level key whose object is used instead, so
                // several groups can share one block. A name that does not exist throws
                // JSONException, which falls back to defaults.
                if (allObj.has(group)) {
                    Object object = allObj.get(group);
                    if (object instanceof String) {
                        JSONObject obj = allObj.getJSONObject((String) object);
                        parsed = parseConfig(obj);
                    } else {
                        parsed = parseConfig((JSONObject) object);
                    }
                } else if (allObj.has("def")) {
                    Object object = allObj.get("def");
                    if (object instanceof String) {
                        JSONObject obj = allObj.getJSONObject((String) object);
                        parsed = parseConfig(obj);
                    } else {
                        parsed = parseConfig((JSONObject) object);
                    }
                } else {
                    parsed = new Config();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                parsed = new Config();
            }
        } else {
            parsed = new Config();
        }
        config = parsed;
    }

    /**
     * Each option keeps its Config default when the key is missing or cannot be converted.
     */
    public static Config parseConfig(JSONObject obj) {
        Config config = new Config();

        config.isUnion = obj.optBoolean("union", config.isUnion);
        config.canShowRealDialog = obj.optBoolean("realDialog", config.canShowRealDialog);
        config.canShowExitDialog = obj.optBoolean("exitDialog", config.canShowExitDialog);
        config.canShowRealCloseBt = obj.optBoolean("realCloseBt", config.canShowRealCloseBt);
        config.canShowRate = obj.optBoolean("rate", config.canShowRate);

        config.canShowFeedback = obj.optBoolean("feedback", config.canShowFeedback);
        config.canShowShare = obj.optBoolean("share", config.canShowShare);
        config.canShowCommunity = obj.optBoolean("community", config.canShowCommunity);

        config.bannerHeight = obj.optInt("bannerHeight", config.bannerHeight);
        // Custom values keep their JSON types, such as String, Integer, Boolean or nested
        // JSONObject; the typed getters below convert them through String.valueOf.
        if (obj.has("custom")) {
            try {
                JSONObject customJson = obj.getJSONObject("custom");
                Iterator<String> keys = customJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = customJson.get(key);
                    config.custom.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return config;
    }

    public static boolean isUnion() {
        return config.isUnion;
    }

    public static boolean canShowRealDialog() {
        return config.canShowRealDialog;
    }

    public static boolean canShowExitDialog() {
        return config.canShowExitDialog;
    }

    public static boolean canShowRealCloseBt() {
        return config.canShowRealCloseBt;
    }

    public static boolean canShowRate() {
        return config.canShowRate;
    }

    public static boolean canShowFeedback() {
        return config.canShowFeedback;
    }

    public static boolean canShowShare() {
        return config.canShowShare;
    }

    public static boolean canShowCommunity() {
        return config.canShowCommunity;
    }

    public static int getBannerHeight() {
        return config.bannerHeight;
    }

    /**
     * Any present value is turned into text, so Integer 50 becomes "50"; def is returned only for
     * a missing key.
     */
    public static String getString(String key, String def) {
        Object obj = config.custom.get(key);
        if (obj != null) {
            return String.valueOf(obj);
        }
        return def;
    }

    /**
     * Only the text "true", in any case, gives true; any other present value, such as 1, gives
     * false rather than def.
     */
    public static boolean getBoolean(String key, boolean def) {
        Object obj = config.custom.get(key);
        if (obj != null) {
            return Boolean.parseBoolean(String.valueOf(obj));
        }
        return def;
    }

    /**
     * A present value that is not a decimal int, such as "1.5" or a Boolean, makes
     * Integer.parseInt throw NumberFormatException instead of returning def.
     */
    public static int getInt(String key, int def) {
        Object obj = config.custom.get(key);
        if (obj != null) {
            return Integer.parseInt(String.valueOf(obj));
        }
        return def;
    }
}
