/*
 * Sends the user somewhere to rate the app, choosing the target by the app's distribution channel.
 * Remote config, parsed by loadConfig into channelInfos, takes precedence: a channel entry can
 * switch rating on or off and give a URL, an explicit activity component, or an ordered list of
 * alternatives. When no usable entry exists, rate falls back to built-in per-channel handling that
 * opens a store page, a store activity or the in-app review flow. All launches go through openUri
 * and openUriWithComponent, which start an ACTION_VIEW activity and report whether starting it
 * threw.
 */
package com.app.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.app.config.ConfigFacade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.integration.ClassAvailability;

import env.AppEnv;

import review.InAppReview;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppRate {

    /**
     * Also the only member of defaultChannels, so canRate matches this exact spelling while rate
     * compares it ignoring case.
     */
    public static final String GooglePlay = "Google Play";

    public static final HashSet defaultChannels = new HashSet<>(Collections.singletonList(GooglePlay));

    /**
     * Keyed by channel name exactly as it appears in the remote config, so lookups are
     * case-sensitive.
     */
    public static final HashMap<String, Info> channelInfos = new HashMap<>();


    public static final String oppo = "oppo";
    public static final String mi = "mi";
    public static final String mmy = "mmy";
    public static final String _233 = "_233";
    public static final String jrtt = "jrtt";
    public static final String m4399 = "m4399";
    public static final String huawei = "huawei";
    public static final String vivo = "vivo";
    public static final String taptap = "taptap";
    public static final String yyb = "yyb";
    public static final String hykb = "hykb";
    public static final String tiktok = "tiktok";
    public static final String kuaishou = "kuaishou";
    public static void rate() {
        Context context = AppEnv.getContext();
        loadConfig();
        String channel = AppEnv.appInfo.getChannel();
        if (channel != null && channelInfos.containsKey(channel)) {
            Info info = channelInfos.get(channel);
            if (info != null) {
                if (info.url != null && !info.url.isEmpty()) {
                    // An entry's inner list is only consulted when its top-level url is non-empty;
                    // the alternatives are then tried in order and the loop stops at the first one
                    // that launches, or at the first one with a component, whose failure opens the
                    // market page instead.
                    if (!info.innerList.isEmpty()) {
                        for (Info.Inner inner : info.innerList) {
                            String url = inner.url.replaceAll("#pkg#", context.getPackageName());
                            if (inner.component != null && !inner.component.isEmpty()) {
                                openUriWithComponent(context, inner.component, url);
                                break;
                            } else if (openUri(context, url)) {
                                break;
                            }
                        }
                    } else {
                        String url = info.url.replaceAll("#pkg#", context.getPackageName());
                        if (info.component != null && !info.component.isEmpty()) {
                            openUriWithComponent(context, info.component, url);
                        } else {
                            openUri(context, url);
                        }
                    }
                    // Returns here whether or not a launch worked, so the built-in handling below
                    // runs only for channels with no remote entry or with an empty url.
                    return;
                }
            }
        }

        if (channel == null) {
            return;
        }
        // Channel names are matched ignoring case here, unlike the remote-config lookup above.
        if (taptap.equalsIgnoreCase(channel)) {
            openMarketWithComponent(context, "com.taptap/com.play.taptap.ui.PushInvokerAct");
        } else if (yyb.equalsIgnoreCase(channel)) {
            openMarketWithComponent(context, "com.tencent.android.qqdownloader/com.tencent.pangu.link.SplashActivity");
        } else if (hykb.equalsIgnoreCase(channel)) {
            openMarketWithComponent(context, "com.xmcy.hykb/com.xmcy.hykb.app.ui.gamedetail.GameDetailActivity");
        }else if (oppo.equalsIgnoreCase(channel)) {
            openMarket(context);
        } else if (mmy.equalsIgnoreCase(channel)) {
            openMarket(context);
        } else if (vivo.equalsIgnoreCase(channel)) {
            String url = "vivogame://game.vivo.com/openjump?j_type=1&pkgName=" + context.getPackageName() + "&tab=game_comment&showComment=1&t_from=wukong";
            openUri(context, url);
        } else if (GooglePlay.equalsIgnoreCase(channel)) {
            // The in-app review path needs both the review library on the classpath and an
            // Activity context; otherwise the store web page for the package is opened.
            if (ClassAvailability.isClassAvailable("com.google.android.play.core.review.ReviewManagerFactory")) {
                if (context instanceof Activity) {
                    InAppReview.launch((Activity) context, () -> { });
                } else {
                    String url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                    openUri(context, url);
                }
            } else {
                String url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                openUri(context, url);
            }
        } else {
            openMarket(context);
        }
    }

    /**
     * A remote entry's switch decides when present; otherwise only channels in defaultChannels may
     * rate, and a null channel never can.
     */
    public static boolean canRate() {
        String channel = AppEnv.appInfo.getChannel();
        if (channel != null) {
            loadConfig();
            if (channelInfos.containsKey(channel)) {
                Info info = channelInfos.get(channel);
                if (info != null) {
                    return info.isSwitch;
                }
            }
        }
        return channel != null && defaultChannels.contains(channel);
    }

    public static void loadConfig() {
        // Parses only while the map is empty, so once one entry is stored it never parses again; a
        // missing or empty config is looked up again on every call.
        if (channelInfos.isEmpty()) {
            String cfg = ConfigFacade.getString("WeltaliaRateConfig", null);
            if (cfg != null && !cfg.isEmpty()) {
                try {
                    JSONObject cfgJson = new JSONObject(cfg);
                    Iterator<String> keys = cfgJson.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object value = cfgJson.get(key);
                        // A bare boolean sets only the switch and leaves url null, so rate uses
                        // the built-in handling for that channel.
                        if (value instanceof Boolean) {
                            Info info = new Info();
                            info.isSwitch = (boolean) value;
                            channelInfos.put(key, info);
                        } else if (value instanceof JSONObject) {
                            JSONObject valueJson = (JSONObject) value;
                            Info info = new Info();
                            info.isSwitch = valueJson.optBoolean("switch");
                            // optString gives an empty string for a missing key, which rate treats
                            // as having no url.
                            info.url = valueJson.optString("url");
                            info.component = valueJson.optString("component");
                            JSONArray innerList = valueJson.optJSONArray("innerList");
                            if (innerList != null && innerList.length() > 0) {
                                for (int i = 0; i < innerList.length(); ++i) {
                                    JSONObject innerJson = innerList.getJSONObject(i);
                                    Info.Inner inner = new Info.Inner();
                                    inner.url = innerJson.optString("url");
                                    inner.component = innerJson.optString("component");
                                    info.innerList.add(inner);
                                }
                            }
                            channelInfos.put(key, info);
                        }
                    }
                } catch (JSONException e) {
                    // Entries parsed before the error stay in the map, and their presence also
                    // stops later calls from parsing again.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * NEW_TASK lets this start an activity from a non-Activity context such as the application
     * context. Returns false when startActivity throws, for example when nothing can handle the
     * URI.
     */
    public static boolean openUri(Context context, String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * component takes the package/class form read by ComponentName.unflattenFromString. If
     * starting fails, the generic market page is opened as a fallback and false is still returned.
     */
    public static boolean openUriWithComponent(Context context, String component, String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setComponent(ComponentName.unflattenFromString(component));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            openMarket(context);
        }
        return false;
    }

    public static void openMarketWithComponent(Context context, String component) {
        String uri = "market://details?id=" + context.getPackageName();
        openUriWithComponent(context, component, uri);
    }

    public static void openMarket(Context context) {
        String uri = "market://details?id=" + context.getPackageName();
        openUri(context, uri);
    }



    /**
     * Parsed form of one channel's remote entry; every field stays off or empty when the JSON
     * leaves it out.
     */
    public static class Info {
        public boolean isSwitch = false;
        public String url = null;
        public String component = null;
        public List<Inner> innerList = new ArrayList<>();

        public static class Inner {
            public String url = null;
            public String component = null;
        }
    }

}
