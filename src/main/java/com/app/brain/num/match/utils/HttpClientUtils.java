/*
 * Provides one shared OkHttpClient for GET and form-encoded POST calls. Both attach the app token
 * from RankingDialog under the name "token" and return the response body as text. Cookies from
 * responses are kept in a static in-memory map keyed by host and replayed on later requests
 * through MemoryCookieJar. Every failure shows up only as a null result.
 */
package com.app.brain.num.match.utils;

import androidx.annotation.NonNull;

import com.app.brain.num.match.dialog.RankingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class HttpClientUtils {

    public static final OkHttpClient client;
    public static final HashMap<String, List<Cookie>> cookieStore;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cookieJar(new MemoryCookieJar());
        builder.callTimeout(10L, TimeUnit.SECONDS);
        client = builder.build();
        cookieStore = new HashMap<>();
    }

    public static String get(String url) {
        Request.Builder httpBuild = new Request.Builder();
        String token = RankingDialog.Companion.getAPP_TOKEN();
        httpBuild.header("token", token);
        httpBuild.url(url);
        Request request = httpBuild.build();
        return execute(request);
    }

    public static String post(String url, Map<String, String> parameters) {
        FormBody.Builder form = new FormBody.Builder();
        Iterator<String> iterator = parameters.keySet().iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = parameters.get(key);
            if (value != null) {
                // A null value drops the pair without checking its key; a null key with a non-null
                // value throws.
                if (key == null) {
                    throw new NullPointerException("name == null");
                }
                form.add(key, value);
            }
        }

        Request.Builder httpBuild = new Request.Builder();
        httpBuild.url(url);
        String token = RankingDialog.Companion.getAPP_TOKEN();

        httpBuild.header("token", token);
        httpBuild.post(form.build());
        Request request = httpBuild.build();
        return execute(request);
    }

    public static String execute(Request request) {
        Response response = null;
        try {
            // An IOException leaves response null, which falls through to the null return.
            response = client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Text is returned only for a 2xx status with a body present. Any other status, a
            // missing body or a read failure returns null, so callers cannot tell these cases
            // apart.
            if (response != null && response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    return body.string();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.close();
            }
        }

        return null;
    }

    public static final class MemoryCookieJar implements CookieJar {
        @Override
        public final List<Cookie> loadForRequest(@NonNull HttpUrl url) {
            // Unknown keys get a fresh empty list rather than null.
            List<Cookie> cookies = cookieStore.get(url.host());

            if (cookies == null) {
                cookies = new ArrayList<>();
            }

            return cookies;
        }

        @Override
        public final void saveFromResponse(@NonNull HttpUrl url, @NonNull List<Cookie> list) {
            // Each response replaces the whole list for its key, so cookies missing from the
            // latest response are forgotten.
            cookieStore.put(url.host(), list);
        }
    }
}
