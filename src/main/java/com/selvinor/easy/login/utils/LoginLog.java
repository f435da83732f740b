/*
 * Static logging helpers that write to android.util.Log under one shared tag, switched by
 * process-wide static flags. Every message ends up in i, w or e, and those write only when the
 * master debug flag is on. The category helpers add a second per-category switch and a bracketed
 * prefix, so a category message appears only when both its flag and the debug flag are true.
 * Because the debug flag starts off and the category flags start on, nothing is logged until
 * setDebug(true) is called.
 */
package com.selvinor.easy.login.utils;

import android.os.Bundle;
import android.util.Log;

import java.util.Map;

public class LoginLog {

    /**
     * Master switch checked by i, w and e; it starts false, so all output is dropped by default.
     */
    private static boolean isDebug = false;

    /**
     * Public and non-final, so reassigning it changes the tag for every later call.
     */
    public static String TAG = "LoginEasy";

    /**
     * The category flags start true, so once debug is on every category logs until it is turned
     * off.
     */
    private static boolean libLog = true;
    private static boolean sdkLog = true;
    private static boolean configLog = true;
    private static boolean adLog = true;
    private static boolean eventLog = true;
    private static boolean billingLog = true;

    public static void setDebug(boolean isDebug) {
        LoginLog.isDebug = isDebug;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void setLibLog(boolean libLog) {
        LoginLog.libLog = libLog;
    }

    public static void setSdkLog(boolean sdkLog) {
        LoginLog.sdkLog = sdkLog;
    }

    public static void setConfigLog(boolean configLog) {
        LoginLog.configLog = configLog;
    }

    public static void setAdLog(boolean adLog) {
        LoginLog.adLog = adLog;
    }

    public static void setEventLog(boolean eventLog) {
        LoginLog.eventLog = eventLog;
    }

    public static void setBillingLog(boolean billingLog) {
        LoginLog.billingLog = billingLog;
    }

    // ---------------------------------------------------------------------------------------------
    // 基础

    public static void i(String info) {
        // This is the only place the debug flag gates output; every category helper passes through
        // one of these four methods.
        if (isDebug) {
            Log.i(TAG, info);
        }
    }

    public static void w(String info) {
        if (isDebug) {
            Log.w(TAG, info);
        }
    }

    public static void e(String info) {
        if (isDebug) {
            Log.e(TAG, info);
        }
    }

    public static void e(String info, Throwable e) {
        if (isDebug) {
            Log.e(TAG, info, e);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // 类型

    public static void logLibInfo(String lib, String info) {
        if (libLog) {
            // For example, logLibInfo("pay", "ok") logs "【Lib】【pay】ok" at info level.
            i("【Lib】" + "【" + lib + "】" + info);
        }
    }

    public static void logLibWarn(String lib, String info) {
        if (libLog) {
            w("【Lib】" + "【" + lib + "】" + info);
        }
    }

    public static void logLibError(String lib, String info) {
        if (libLog) {
            e("【Lib】" + "【" + lib + "】" + info);
        }
    }

    public static void logLibError(String lib, String info, Throwable e) {
        if (libLog) {
            e("【Lib】" + "【" + lib + "】" + info, e);
        }
    }

    public static void logSdkInfo(String info) {
        if (sdkLog) {
            i("【sdk】" + info);
        }
    }

    public static void logSdkError(String info) {
        if (sdkLog) {
            e("【sdk】" + info);
        }
    }

    public static void logConfig(String type, String info) {
        if (configLog) {
            // The type string goes inside the bracket after the dash, ahead of the message.
            i("【在线配置-" + type + "】" + info);
        }
    }

    public static void logAdInfo(String info) {
        if (adLog) {
            i("【广告】" + info);
        }
    }

    public static void logAdError(String info) {
        if (adLog) {
            e("【广告】" + info);
        }
    }

    public static void logEvent(String type, String name, Map<String, Object> params) {
        if (eventLog) {
            // The parameter text is built before i checks the debug flag; the helper returns an
            // empty string when logging is off, which keeps that work cheap.
            i("【埋点-" + type + "】" + name + toEventContentString(params));
        }
    }

    public static void logEvent(String type, String name, Bundle bundle) {
        if (eventLog) {
            i("【埋点-" + type + "】" + name + toEventContentString(bundle));
        }
    }

    public static void logEvent(String type, String name) {
        if (eventLog) {
            i("【埋点-" + type + "】" + name);
        }
    }

    public static void logBilling(String msg) {
        if (billingLog) {
            i("【内购】" + msg);
        }
    }

    private static String toEventContentString(Map<String, Object> params) {
        // Repeats both checks so the map is not walked when the message would be dropped; past
        // this point a null map throws on keySet.
        if (!isDebug || !eventLog) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            // Each entry goes on its own line, so {a=1} adds "\n【参数】a======>1".
            builder.append("\n" + "【参数】").append(key).append("======>").append(value);
        }
        return builder.toString();
    }

    private static String toEventContentString(Bundle bundle) {
        if (!isDebug || !eventLog) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String key : bundle.keySet()) {
            // Same line format as the map version, read from the Bundle's keys.
            Object value = bundle.get(key);
            builder.append("\n" + "【参数】").append(key).append("======>").append(value);
        }
        return builder.toString();
    }
}
