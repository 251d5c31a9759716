/*
 * Reads an HTTP response body as text, logs it, then turns it into a Bean with Gson; subclasses
 * supply the success and error handling.
 */
package com.landanex.arcard.javabean.callback;

import android.util.Log;

import com.google.gson.Gson;
import com.landanex.arcard.javabean.bean.Bean;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class BeanCallBack extends Callback<Bean> {
    @Override
    public Bean parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        // The raw text is logged before parsing, so it still shows up when Gson throws on
        // malformed JSON.
        Log.e("-----bean------", result);
        Gson gson = new Gson();
        Bean bean = gson.fromJson(result, Bean.class);
        return bean;
    }

}
