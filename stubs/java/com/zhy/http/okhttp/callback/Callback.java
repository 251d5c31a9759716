// Stand-in for okhttputils 2.6.x (com.zhy.http.okhttp.callback.Callback), written from the project's
// callers (javabean/callback/* and providers/InvitationProvider): the response is parsed on OkHttp's
// thread by parseNetworkResponse, then onResponse or onError runs on the main looper; `id` is the
// request's id (0 unless set).
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Turns the HTTP response into the result; runs on the network thread. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** The request failed, the status was not 2xx, or parsing threw; runs on the main thread. */
    public abstract void onError(Call call, Exception e, int id);

    /** The parsed result; runs on the main thread. */
    public abstract void onResponse(T response, int id);
}
