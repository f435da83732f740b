/*
 * Stores and reads single string values in encrypted form, either in SharedPreferences or in a
 * JSON config file read through ConfigReader. Values go through UtilsKt.encryptToHex or
 * UtilsKt.decryptFromHex with the IV from UtilsKt.getIvBytes(), so readers and writers must share
 * that IV source. Every method swallows all Throwables and either returns null or does nothing, so
 * a caller cannot tell a missing key from a failed read. The two file-based methods are static
 * synchronized and therefore share the class lock.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;

import kotlin.reflect.p_2;

import org.json.JSONObject;

import store.ConfigReader;
import store.ConfigWriter;
import util.UtilsKt;

/**
 * 配置读写管理
 *
 * 从 SharedPreferences 或配置文件读取加密的配置值，并写入 SharedPreferences；
 * 写配置文件时会清除同名系统属性并删除外部存储中的旧文件。
 */
public class a_2 {

    /**
     * 从 SharedPreferences 读取键值
     */
    public static String a(Context context, String prefsName, String key) {
        // Returns null before touching preferences when context is null or p_2.h holds for either
        // name.
        if (context == null || p_2.h(prefsName)
                || p_2.h(key)) {
            return null;
        }

        try {
            android.content.SharedPreferences prefs = context.getSharedPreferences(
                    prefsName, Context.MODE_PRIVATE);
            // A missing key yields the empty default, which then fails the same p_2.h check as a
            // stored empty value.
            String encrypted = prefs.getString(key, "");
            if (p_2.h(encrypted)) {
                return null;
            }
            // The stored text is passed to UtilsKt.decryptFromHex with the IV bytes; any
            // decryption exception lands in the catch and gives null.
            return UtilsKt.decryptFromHex(UtilsKt.getIvBytes(), encrypted);
        } catch (Throwable t) {
            // 忽略
        }
        return null;
    }

    /**
     * 从配置文件读取键值
     */
    public static synchronized String a(String fileName, String key) {
        if (p_2.h(fileName) || p_2.h(key)) {
            return null;
        }

        // The whole file text must parse as a JSON object; a parse error or an absent key
        // (JSONObject.getString throws) ends in null.
        try {
            // 读取文件内容
            String content = ConfigReader.readConfig(fileName);
            if (p_2.h(content)) {
                return null;
            }

            // 解析 JSON 并取值
            JSONObject json = new JSONObject(content);
            String encrypted = json.getString(key);
            if (p_2.h(encrypted)) {
                return null;
            }
            return UtilsKt.decryptFromHex(UtilsKt.getIvBytes(), encrypted);
        } catch (Throwable t) {
            // 忽略
        }
        return null;
    }

    /**
     * 写入 SharedPreferences
     */
    public static void a(Context context, String prefsName, String key,
                         String value) {
        if (p_2.h(prefsName) || p_2.h(key) || context == null) {
            return;
        }

        try {
            String encrypted = UtilsKt.encryptToHex(
                    UtilsKt.getIvBytes(), value);

            HashMap<String, String> data = new HashMap<>();
            data.put(key, encrypted);

            // ConfigWriter.write receives a one-entry map, so only this key is written in this
            // call.
            ConfigWriter.write(context, prefsName, data);
        } catch (Throwable t) {
            // 忽略
        }
    }

    /**
     * 更新配置文件中的键值
     */
    public static synchronized void a(String fileName, String key,
                                      String value) {
        if (p_2.h(fileName) || p_2.h(key)) {
            return;
        }

        try {
            // 读取现有内容
            String existing = ConfigReader.readConfig(fileName);
            JSONObject json;
            // Text that p_2.n accepts is parsed as JSON, and text that fails to parse is replaced
            // by an empty object, so earlier keys are dropped instead of the update aborting.
            if (p_2.n(existing)) {
                try {
                    json = new JSONObject(existing);
                } catch (Exception e) {
                    json = new JSONObject();
                }
            } else {
                json = new JSONObject();
            }

            // 加密后放入 JSON
            String encryptedValue = UtilsKt.encryptToHex(
                    UtilsKt.getIvBytes(), value);
            // JSONObject.put replaces any earlier value under the same key.
            json.put(key, encryptedValue);
            json.toString();

            // 清除已有系统属性
            try {
                // clearProperty can throw SecurityException; it is caught on its own so the
                // deletion step still runs.
                System.clearProperty(fileName);
            } catch (Throwable t2) {
                // 忽略
            }

            // 删除外部存储中的旧配置文件
            if (p_2.f()) {
                // The path is resolved under the external storage root, for example fileName "cfg"
                // gives .SystemConfig/cfg; only a regular file there is deleted, and a directory
                // of that name is left.
                String dir = ".SystemConfig" + File.separator + fileName;
                try {
                    if (p_2.f()) {
                        File targetDir = new File(Environment.getExternalStorageDirectory(), dir);
                        if (targetDir.exists() && targetDir.isFile()) {
                            targetDir.delete();
                        }
                    }
                } catch (Exception t2) {
                    // 忽略
                }
            }
        } catch (Throwable t) {
            // 忽略
        }
    }
}
