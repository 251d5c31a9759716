/*
 * Builds a Retrofit implementation of an API interface against BASE_URL. Every client from Build
 * shares BASE_CLIENT's connection pool and dispatcher through newBuilder. Each adds an interceptor
 * that stamps request headers, and results are delivered on the main thread.
 */
package com.landanex.arcard.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.SharePreferenceUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the app's backend.
 */
public class ApiClientFactory {

    /**
     * The one server address of the whole app.
     */
    public static final String BASE_URL = "http://127.0.0.1:18555/";

    /**
     * Shared base; clients derived with newBuilder reuse its connections and threads instead of
     * opening new ones.
     */
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();

    public static <T> T Build(Context context, Class<T> api) {
        OkHttpClient client = BASE_CLIENT.newBuilder()
                .addInterceptor(chain -> {
                    // Runs for every request, so each call gets a fresh UUID request id. Language,
                    // device values and the token are also read at send time, so a new login or
                    // language choice applies without rebuilding the client.
                    Request.Builder builder = chain.request().newBuilder()
                            .header("Accept", "application/json")
                            .header("Content-Type", "application/json")
                            .header("X-Request-Id", value(Constants.GetRequestId()))
                            .header("X-Request-Language", value(Constants.getLang(context)))
                            .header("User-Agent", value(Constants.getUserAgent(context)))
                            .header("X-Request-DeviceId", value(Constants.getAndroidId(context)))
                            .header("X-Request-Device", value(Constants.getDevice()));
                    // An empty or absent token sends no Authorization header at all.
                    String token = SharePreferenceUtils.getStringValue(context, "token", "");
                    if (!TextUtils.isEmpty(token)) {
                        builder.header("Authorization", "Bearer " + token);
                    }
                    return chain.proceed(builder.build());
                })
                .build();
        // Posting callbacks to the main looper lets ApiCallback show dialogs and toasts directly.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        return retrofit.create(api);
    }

    // OkHttp refuses a null header value.
    private static String value(String value) {
        // Turns null into "" so a missing device value still yields a header.
        return value == null ? "" : value;
    }
}
