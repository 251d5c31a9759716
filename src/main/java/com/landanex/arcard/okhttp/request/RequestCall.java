/*
 * Runs a request described by OtherRequest on one OkHttpClient shared by every instance. Each
 * execute first builds a fresh Call and stores it, so cancel() and getCall() refer to the latest
 * run. For the async form, checks and parsing run on OkHttp's thread. Only the final onResponse or
 * onError is posted to the main looper, together with the request id.
 */
package com.landanex.arcard.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * A built request, ready to run: execute() waits for the answer; execute(callback) runs it in the
 * background and hands the parsed answer, or the error, to the callback on the main thread.
 */
public class RequestCall {
    /**
     * Static, so all requests share one client and its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final OtherRequest okHttpRequest;
    private Call call;

    public RequestCall(OtherRequest request) {
        this.okHttpRequest = request;
    }

    public Call buildCall() {
        // A new Call is created on every run, because an OkHttp Call can be executed only once.
        call = client.newCall(okHttpRequest.generateRequest());
        return call;
    }

    public Response execute() throws IOException {
        buildCall();
        return call.execute();
    }

    public <T> void execute(final Callback<T> callback) {
        buildCall();
        final int id = okHttpRequest.getId();
        // Posting through the main looper makes both callback outcomes run on the UI thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onError(call, e, id));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // An answer that arrives after cancel() goes to onError instead of onResponse.
                    if (call.isCanceled()) {
                        throw new IOException("Canceled!");
                    }
                    if (!response.isSuccessful()) {
                        // A non-2xx answer is reported as an error; for example, a 404 gives the
                        // message "request failed, response's code is : 404".
                        throw new IOException("request failed, response's code is : " + response.code());
                    }
                    // parseNetworkResponse runs on the background thread and must read the body
                    // here; the body is closed before the posted onResponse runs.
                    final T result = callback.parseNetworkResponse(response, id);
                    mainHandler.post(() -> callback.onResponse(result, id));
                } catch (Exception e) {
                    mainHandler.post(() -> callback.onError(call, e, id));
                } finally {
                    // The body is closed on every path, after success, parse failure or cancel, so
                    // the connection goes back to the pool.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    public Call getCall() {
        return call;
    }

    public void cancel() {
        // Does nothing before the first execute, when no Call exists yet.
        if (call != null) {
            call.cancel();
        }
    }
}
