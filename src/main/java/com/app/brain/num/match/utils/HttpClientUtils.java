/*
 * Provides one shared OkHttpClient for GET and form-encoded POST calls. Both attach the app token
 * from RankingDialog under the name "token" and return the response body as text. Cookies from
 * responses are kept in a static in-memory map keyed by url.d and replayed on later requests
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
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RealCall;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class HttpClientUtils {

    public static final OkHttpClient client;
    public static final HashMap<String, List<Cookie>> cookieStore;

    static {
        // The client is built before cookieStore is assigned. The jar reads the map only during
        // requests, and those cannot run before class initialization ends.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.h = new MemoryCookieJar();
        builder.t = c4.c_2.d(10L, TimeUnit.SECONDS);
        client = new OkHttpClient(builder);
        String JSON = "application/json; charset=utf-8";
        MediaType.b(JSON);
        cookieStore = new HashMap<>();
    }

    public static String get(String url) {
        Request.Builder httpBuild = new Request.Builder();
        String token = RankingDialog.Companion.getAPP_TOKEN();
        httpBuild.c.c("token", token);
        httpBuild.d(url);
        Request request = httpBuild.a();
        return execute(request);
    }

    public static String post(String url, Map<String, String> parameters) {
        ArrayList<String> encodedNames = new ArrayList();
        ArrayList<String> encodedValues = new ArrayList();
        Iterator iterator = parameters.keySet().iterator();

        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            String value = (String) parameters.get(key);
            if (value != null) {
                // A null value drops the pair without checking its key; a null key with a non-null
                // value throws.
                if (key == null) {
                    throw new NullPointerException("name == null");
                }

                // Names and values are percent-encoded against the listed character set before
                // they go into FormBody, which receives them already encoded.
                encodedNames.add(HttpUrl.canonicalize(key, 0, key.length(), " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true, null));
                encodedValues.add(HttpUrl.canonicalize(value, 0, value.length(), " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true, null));
            }
        }


        FormBody formBody = new FormBody(encodedNames, encodedValues);

        Request.Builder httpBuild = new Request.Builder();
        httpBuild.d(url);
        String token = RankingDialog.Companion.getAPP_TOKEN();

        httpBuild.c.c("token", token);
        httpBuild.method("POST", formBody);
        Request request = httpBuild.a();
        return execute(request);
    }

    public static String execute(Request requestBody) {
        Response response = null;
        try {
            // An IOException leaves response null, which falls through to the null return.
            response = RealCall.newRealCall(client, requestBody, false).g();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Text is returned only when response.c is between 200 and 299 and a body is present.
            // Any other status, a missing body or a read failure returns null, so callers cannot
            // tell these cases apart.
            if (response != null && response.c >= 200 && response.c < 300) {
                ResponseBody body = response.g;
                if (body != null) {
                    return body.string();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static final class MemoryCookieJar implements CookieJar {
        @Override
        public final List<Cookie> loadForRequest(@NonNull HttpUrl url) {
            // Unknown keys get a fresh empty list rather than null.
            List<Cookie> cookies = cookieStore.get(url.d);

            if (cookies == null) {
                cookies = new ArrayList<>();
            }

            return cookies;
        }

        @Override
        public final void saveFromResponse(@NonNull HttpUrl url, @NonNull List<Cookie> list) {
            // Each response replaces the whole list for its key, so cookies missing from the
            // latest response are forgotten.
            cookieStore.put(url.d, list);
        }
    }
}
