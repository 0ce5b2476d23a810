// Stand-in for RxEasyHttp's EasyHttp: the start-up configuration (base URL, interceptors) and post().
package com.zhouyou.http;

import android.app.Application;

import com.zhouyou.http.request.PostRequest;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class EasyHttp {
    private static EasyHttp INSTANCE = new EasyHttp();
    private static Application context;
    private final OkHttpClient.Builder builder = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS);
    private OkHttpClient client;
    private String baseUrl = "";

    /** Starts the configuration afresh for the application. */
    public static void init(Application app) {
        context = app;
        // This drops any base URL and interceptors set before; RxEasyHttp's init only keeps the
        // application.
        INSTANCE = new EasyHttp();
    }

    public static EasyHttp getInstance() {
        return INSTANCE;
    }

    public EasyHttp setBaseUrl(String url) {
        baseUrl = url;
        return this;
    }

    public EasyHttp addInterceptor(Interceptor interceptor) {
        builder.addInterceptor(interceptor);
        client = null;
        return this;
    }

    public static String getBaseUrl() {
        return INSTANCE.baseUrl;
    }

    public static OkHttpClient getOkHttpClient() {
        EasyHttp http = INSTANCE;
        synchronized (http) {
            if (http.client == null) http.client = http.builder.build();
            return http.client;
        }
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** Empties the response cache folder, as RxEasyHttp's disk cache lives there. */
    public static void clearCache() {
        if (context == null) return;
        File[] files = new File(context.getCacheDir(), "data-cache").listFiles();
        if (files != null) for (File f : files) f.delete();
    }
}
