/*
 * Reads an HTTP response body as text and turns it into an ARUrlBean with Gson; subclasses supply
 * the success and error handling.
 */
package com.landanex.arcard.javabean.callback;

import com.google.gson.Gson;
import com.landanex.arcard.javabean.bean.ARUrlBean;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * 功能：  AR请求的回调
 **/
public abstract class ARUrlCallBack extends Callback<ARUrlBean> {
    @Override
    public ARUrlBean parseNetworkResponse(Response response, int id) throws Exception {
        // The body can be read only once, and string() consumes it here.
        String result = response.body().string();
        Gson gson = new Gson();
        ARUrlBean bean = gson.fromJson(result, ARUrlBean.class);
        return bean;
    }

}
