// Stand-in for okhttputils 2.6.x (com.zhy.http.okhttp), written from the project's callers: the entry
// point of the "post a form" chain, OkHttpUtils.post().url().addParams().addHeader().build().execute(callback).
// Requests really go out through OkHttp 3 and the callbacks are delivered on the Android main looper.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpClient sClient;
    private static Handler sMainHandler;

    /** Starts building a form POST (application/x-www-form-urlencoded). */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** The one client shared by every request. */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    /** Runs the given callback step on the main looper. */
    public static synchronized void runOnMain(Runnable runnable) {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        sMainHandler.post(runnable);
    }
}
